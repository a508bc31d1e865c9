/*
 * Holds the two views of a background-picker row, the RelativeLayout with id bg and the check
 * ImageView with id ck, found once in the constructor so an adapter can bind them directly.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.R;

public final class BackgroundViewHolder extends RecyclerView.ViewHolder {
    public ImageView check;
    public RelativeLayout background;

    public BackgroundViewHolder(View view) {
        super(view);
        this.background = (RelativeLayout) view.findViewById(R.id.bg);
        this.check = (ImageView) view.findViewById(R.id.ck);
    }
}
