/*
 * Holds a font-picker row's views, the TextView with id tvFont, the check ImageView with id ck and
 * the RelativeLayout with id bgFont. They are looked up once in the constructor so an adapter can
 * set the sample text, the selection mark and the background without searching again.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.R;

public final class FontViewHolder extends RecyclerView.ViewHolder {
    public TextView fontText;
    public ImageView check;
    public RelativeLayout background;

    public FontViewHolder(View view) {
        super(view);
        this.fontText = (TextView) view.findViewById(R.id.tvFont);
        this.check = (ImageView) view.findViewById(R.id.ck);
        this.background = (RelativeLayout) view.findViewById(R.id.bgFont);
    }
}
