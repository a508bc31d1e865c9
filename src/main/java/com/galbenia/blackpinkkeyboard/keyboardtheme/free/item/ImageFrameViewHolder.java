/*
 * Holds an ImageView with id imgE and a FrameLayout with id tvE for one grid cell, found once in
 * the constructor. Each cast fails if the layout gives those ids another view type.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.R;

public final class ImageFrameViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public FrameLayout container;

    public ImageFrameViewHolder(View view) {
        super(view);
        this.image = (ImageView) view.findViewById(R.id.imgE);
        this.container = (FrameLayout) view.findViewById(R.id.tvE);
    }
}
