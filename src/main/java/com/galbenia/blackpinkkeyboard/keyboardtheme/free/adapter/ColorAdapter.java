/*
 * Shows a list of ItemState entries as rounded color swatches, with a check mark on those marked
 * selected. A tap reports the row's current position to the OnSelectListener. The list is stored
 * as passed, so the caller changes selected on its items and then notifies the adapter.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.R;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.item.BackgroundViewHolder;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.item.ItemState;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.model.OnSelectListener;

import java.util.ArrayList;

public final class ColorAdapter extends RecyclerView.Adapter {
    OnSelectListener listener;
    private Context context;
    /**
     * The caller's own list, not a copy.
     */
    private ArrayList<ItemState> colors;

    @Override
    public final int getItemCount() {
        return this.colors.size();
    }

    public ColorAdapter(Context context, ArrayList<ItemState> pItems, OnSelectListener listener) {
        this.context = context;
        this.colors = pItems;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        final BackgroundViewHolder holder = new BackgroundViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ColorAdapter.this.listener.onSelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int pPosition) {
        ImageView imageView;
        int visibility;
        BackgroundViewHolder viewHolder = (BackgroundViewHolder) viewholder;
        ItemState item = this.colors.get(pPosition);
        GradientDrawable gradient = new GradientDrawable();
        // item.color is used as the swatch's ARGB color.
        gradient.setColor(item.color);
        // GradientDrawable takes this radius in pixels.
        gradient.setCornerRadius(3.0f);
        viewHolder.background.setBackground(gradient);
        // Both branches set visibility, so a recycled row never keeps an old check mark. GONE also
        // removes the mark from the layout.
        if (item.selected) {
            imageView = viewHolder.check;
            visibility = View.VISIBLE;
        } else {
            imageView = viewHolder.check;
            visibility = View.GONE;
        }
        imageView.setVisibility(visibility);
    }
}
