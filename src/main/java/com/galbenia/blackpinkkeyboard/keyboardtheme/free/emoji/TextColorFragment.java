/*
 * Works like the key color screen, reusing its layout and the same twelve color1 to color12
 * swatches, but reads and writes the font color instead of the background color. The swatch
 * matching the saved font color is flagged, a tap moves the flag and saves the new color, and the
 * tvMoreColors button opens a flower-style picker whose Ok result is saved directly. Saves and the
 * showKeyboard call happen on a new thread each time.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.emoji;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.R;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.SettingActivity;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.adapter.ColorAdapter;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.item.ItemState;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.model.OnSelectListener;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.theme.KeyboardUtils;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.view.CustomTextView;

import com.color.picker.OnColorChangedListener;
import com.telmevio.dialog.ColorPickerBuilder;
import com.telmevio.dialog.OnColorSelectedListener;
import com.telmevio.dialog.RendererFactory;

import java.util.ArrayList;

public final class TextColorFragment extends BaseFragment {
    /**
     * Index of the flagged swatch; stays 0 when the saved color matches no preset.
     */
    int selectedIndex = 0;
    ArrayList<ItemState> colors = new ArrayList<>();
    ColorAdapter adapter;
    SettingActivity activity;
    private RecyclerView colorList;
    private CustomTextView moreColorsButton;

    @Override
    protected final int getLayoutId() {
        return R.layout.layout_color_key_fragment;
    }

    @Override
    protected final void setupViews(View v) {

        // Cleared so a repeated setupViews call rebuilds the twelve swatches instead of appending
        // to them.
        colors.clear();

        Context con = getContext();
        for (int k = 1; k <= 12; k++) {
            String colorExp = "color" + String.valueOf(k);
            int col = KeyboardUtils.getResourceId(con, colorExp, "color");

            ItemState newItem = new ItemState((ContextCompat.getColor(con, col)));

            colors.add(newItem);
        }

        // Compared as an exact ARGB int; the first matching swatch wins and the loop stops there.
        int savedColor = ((SettingActivity) getActivity()).preferences.getFontColor();

        for (int i = 0; i < colors.size(); i++) {
            if (savedColor == colors.get(i).color) {
                colors.get(i).selected = true;
                selectedIndex = i;
                break;
            }
        }

        colorList = (RecyclerView) v.findViewById(R.id.rColor);
        // Four swatches per row, three rows for the twelve presets.
        GridLayoutManager llm = new GridLayoutManager(getContext(), 4);
        colorList.setLayoutManager(llm);

        moreColorsButton = (CustomTextView) v.findViewById(R.id.tvMoreColors);
        moreColorsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ColorPickerBuilder.create(getActivity())
                        .setTitle("Choose color")
                        .setDefaultColor()
                        .setRenderStyle(RendererFactory.FLOWER)
                        .setDensityDefault()
                        .setColorListener(new OnColorChangedListener() {
                        })
                        .setOnColorSelectedListener("Ok", new OnColorSelectedListener() {

                            @Override
                            public void onColorSelected(final int selectedColor) {
                                // activity is only read when the worker runs, and it is assigned
                                // later in setupViews, before any click can be delivered.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {

                                        Log.d("thunt", "selectedColor: " + selectedColor);
                                        activity.preferences.setFontColor(selectedColor);
                                        showKeyboard();
                                    }
                                }).start();
                            }

                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();

            }
        });

        // Assigned after the button listener is created but before either listener can run, since
        // both only fire on user input.
        activity = (SettingActivity) getActivity();
        adapter = new ColorAdapter(getContext(), colors, new OnSelectListener() {
            @Override
            public void onSelected(final int position) {

                // The new flag is set first and the old one cleared only when the position
                // changes, so re-tapping the current swatch leaves it flagged.
                colors.get(position).selected = true;
                if (selectedIndex != position) {
                    colors.get(selectedIndex).selected = false;
                    selectedIndex = position;
                }

                // Redraws every swatch so the moved flag shows.
                adapter.notifyDataSetChanged();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // colors is read by position on the worker thread; the second read only
                        // feeds the debug log.
                        activity.preferences.setFontColor(colors.get(position).color);
                        Log.d("thunt", "color: " + colors.get(position).color);

                        showKeyboard();
                    }
                }).start();
            }
        });
        colorList.setAdapter(adapter);
    }
}
