/*
 * Shows emoji images from the app's assets in a list, one image per item, loaded with Glide. A tap
 * passes the item's current adapter position to the OnSelectListener. No selection mark is drawn.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.R;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.item.EmojiItem;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.item.ImageFrameViewHolder;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.model.OnSelectListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public final class EmojiAdapter extends RecyclerView.Adapter {
    OnSelectListener listener;
    private Context context;
    private ArrayList<EmojiItem> emojis;

    @Override
    public final int getItemCount() {
        return this.emojis.size();
    }

    public EmojiAdapter(Context context, ArrayList<EmojiItem> pItems, OnSelectListener listener) {
        this.context = context;
        this.emojis = pItems;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener sits on the holder's container view and reads the position at tap time, so
        // it stays right after the holder is recycled.
        final ImageFrameViewHolder holder = new ImageFrameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EmojiAdapter.this.listener.onSelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int pPosition) {
        Glide.with(this.context).load("file:///android_asset/" + this.emojis.get(pPosition).path).into(((ImageFrameViewHolder) viewholder).image);
    }
}
