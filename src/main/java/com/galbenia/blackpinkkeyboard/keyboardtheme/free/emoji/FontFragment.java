/*
 * Shows the font files in the fonts asset folder as a two-column grid, marks the one saved in
 * preferences, and loads a banner ad. Tapping a font moves the selected flag, redraws the grid,
 * then on a background thread stores the choice under the "font" preference and calls
 * showKeyboard.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.emoji;

import android.content.res.AssetManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.R;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.SettingActivity;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.adapter.FontAdapter;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.item.NamedItem;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.model.OnSelectListener;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.theme.AppPreferences;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public final class FontFragment extends BaseFragment {
    int selectedIndex;
    ArrayList<NamedItem> fonts = new ArrayList<>();
    FontAdapter adapter;
    private RecyclerView recyclerView;
    private AdView adView;

    @Override
    protected final int getLayoutId() {
        return R.layout.layout_font_fragment;
    }

    @Override
    protected final void setupViews(View v) {
        SettingActivity activity = (SettingActivity) getActivity();
        final AssetManager assetMan = getContext().getAssets();
        String currentFont = activity.preferences.getFont();

        // Cleared first so a repeated setupViews call does not append the fonts twice.
        fonts.clear();

        // If listing the folder fails the error is ignored and the grid is empty.
        try {
            String[] fontList = assetMan.list("fonts");
            for (int i = 0; i < fontList.length; i++) {
                String fontPath = "fonts/" + fontList[i];
                NamedItem item = new NamedItem(fontPath, fontList[i]);

                if (currentFont.equals(fontPath)) {
                    selectedIndex = i;
                    item.selected = true;
                }
                fonts.add(item);
            }
        } catch (Exception ignore) {
        }

        recyclerView = (RecyclerView) v.findViewById(R.id.RecyclerViewFont);
        GridLayoutManager llm = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(llm);

        adView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        final SettingActivity listenerActivity = (SettingActivity) getActivity();
        adapter = new FontAdapter(getContext(), fonts, new OnSelectListener() {
            @Override
            public void onSelected(final int position) {
                // The old flag is cleared before the new one is set, so tapping the
                // already-selected font leaves it selected.
                fonts.get(selectedIndex).selected = false;
                fonts.get(position).selected = true;
                selectedIndex = position;
                adapter.notifyDataSetChanged();
                // The preference write and showKeyboard run off the UI thread; the thread reads
                // fonts by position after this handler returns.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        AppPreferences preferences = listenerActivity.preferences;
                        String fontPath = fonts.get(position).name;
                        preferences.prefs.edit().putString("font", fontPath).apply();
                        showKeyboard();
                    }
                }).start();
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
