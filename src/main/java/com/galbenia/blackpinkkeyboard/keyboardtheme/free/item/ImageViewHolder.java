/*
 * Holds a row's main ImageView with id img and its check ImageView with id ck, both looked up once
 * when the holder is built for an adapter.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.R;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public ImageView check;

    public ImageViewHolder(View view) {
        super(view);
        this.image = (ImageView) view.findViewById(R.id.img);
        this.check = (ImageView) view.findViewById(R.id.ck);
    }
}
