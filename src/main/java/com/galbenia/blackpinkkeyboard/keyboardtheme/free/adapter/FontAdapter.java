/*
 * Lists fonts from the app's assets, drawing each row's sample text in its own typeface and
 * showing a check mark on selected entries. A tap reports the row's current position to the
 * OnSelectListener. The items come from the caller's list, so the caller updates selected and then
 * notifies the adapter.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.R;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.item.FontViewHolder;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.item.NamedItem;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.model.OnSelectListener;

import java.util.ArrayList;

public final class FontAdapter extends RecyclerView.Adapter {
    /**
     * Taken once from the constructor's context and reused for every bind.
     */
    private AssetManager assetManager;

    private Context context;

    OnSelectListener listener;
    private ArrayList<NamedItem> fonts;

    @Override
    public final int getItemCount() {
        return this.fonts.size();
    }

    public FontAdapter(Context context, ArrayList<NamedItem> pItems, OnSelectListener listener) {
        this.context = context;
        this.fonts = pItems;
        this.listener = listener;
        this.assetManager = context.getAssets();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false);
        final FontViewHolder holder = new FontViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The position is read when the tap happens, so a recycled holder reports its
                // current row.
                FontAdapter.this.listener.onSelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int pPosition) {
        ImageView imageView;
        int visibility;
        FontViewHolder viewHolder = (FontViewHolder) viewholder;
        NamedItem font = this.fonts.get(pPosition);
        // name is used as the font file's path inside assets. A new Typeface is built on every
        // bind, and the call throws a RuntimeException if no font asset exists at that path.
        Typeface typeface = Typeface.createFromAsset(this.assetManager, this.fonts.get(pPosition).name);
        viewHolder.fontText.setTypeface(typeface);
        // Visibility is set in both branches so that a recycled row drops a stale check mark.
        if (font.selected) {
            imageView = viewHolder.check;
            visibility = View.VISIBLE;
        } else {
            imageView = viewHolder.check;
            visibility = View.GONE;
        }
        imageView.setVisibility(visibility);
    }
}
