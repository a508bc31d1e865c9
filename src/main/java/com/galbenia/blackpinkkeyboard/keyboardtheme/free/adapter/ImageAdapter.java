/*
 * Shows pictures in a list, each loaded by Glide from the item's name and center-cropped, with a
 * check mark on items marked selected. A tap sends the row's current position to the
 * OnSelectListener. The caller's list is kept as is, so changing selected takes effect after the
 * caller notifies the adapter.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.R;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.item.ImageViewHolder;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.item.PlainItem;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.model.OnSelectListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public final class ImageAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<PlainItem> images;
    OnSelectListener listener;

    @Override
    public final int getItemCount() {
        return this.images.size();
    }

    public ImageAdapter(Context context, ArrayList<PlainItem> pItems, OnSelectListener listener) {
        this.context = context;
        this.images = pItems;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img, parent, false);
        final ImageViewHolder holder = new ImageViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The position is read at tap time, so the holder reports whatever row it shows
                // now.
                ImageAdapter.this.listener.onSelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int pPosition) {
        ImageView imageView;
        int visibility;
        ImageViewHolder imageHolder = (ImageViewHolder) viewholder;
        // Glide takes name as the source, whatever form it holds. center-crop fills the view and
        // trims the excess.
        Glide.with(this.context).load(this.images.get(pPosition).name).centerCrop().into(imageHolder.image);
        // Both branches set the mark's visibility, so a recycled holder never keeps an earlier
        // row's check.
        if (this.images.get(pPosition).selected) {
            imageView = imageHolder.check;
            visibility = View.VISIBLE;
        } else {
            imageView = imageHolder.check;
            visibility = View.GONE;
        }
        imageView.setVisibility(visibility);
    }
}
