/*
 * Lets the user pick the keyboard background color, either from twelve preset swatches shown in a
 * four-column grid or from a flower-style color picker dialog. The swatches come from color
 * resources named color1 through color12, and the one equal to the saved background color is
 * flagged as selected. Both paths save through activity.preferences.setBackgroundColor and call
 * showKeyboard on a new thread; a color chosen in the dialog does not change the swatch flags.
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

public final class KeyColorFragment extends BaseFragment {
    ArrayList<ItemState> colors = new ArrayList<>();
    int selectedIndex;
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
        Context con = getContext();
        // Emptied first so that building the views again does not add a second set of twelve
        // swatches.
        colors.clear();

        // k runs 1..12 inclusive, so the names looked up are color1 to color12; each resource id
        // is resolved to an ARGB int.
        for (int k = 1; k <= 12; k++) {
            String colorExp = "color" + String.valueOf(k);
            int col = KeyboardUtils.getResourceId(con, colorExp, "color");
            ItemState newItem = new ItemState((ContextCompat.getColor(con, col)));

            colors.add(newItem);
        }

        Log.e("list size", "" + colors.size());

        int savedColor = ((SettingActivity) getActivity()).preferences.getBackgroundColor();

        // Exact int comparison: a saved color not among the presets flags nothing and leaves
        // selectedIndex at 0 on a new fragment; break keeps only the first match if two presets
        // are equal.
        for (int i = 0; i < colors.size(); i++) {
            if (savedColor == colors.get(i).color) {
                colors.get(i).selected = true;
                selectedIndex = i;
                break;
            }
        }

        // Set here before any listener exists; the click handlers read it only when they fire.
        activity = (SettingActivity) getActivity();
        colorList = (RecyclerView) v.findViewById(R.id.rColor);
        GridLayoutManager llm = new GridLayoutManager(getContext(), 4);
        colorList.setLayoutManager(llm);

        moreColorsButton = (CustomTextView) v.findViewById(R.id.tvMoreColors);
        moreColorsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the Ok listener acts; the color-changed listener is empty and the Cancel
                // handler does nothing.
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
                                // The chosen color is saved off the UI thread, then showKeyboard
                                // is called from that same thread.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {

                                        Log.d("thunt", "selectedColor: " + selectedColor);
                                        activity.preferences.setBackgroundColor(selectedColor);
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

        adapter = new ColorAdapter(getContext(), colors, new OnSelectListener() {
            @Override
            public void onSelected(final int position) {

                // Clearing the previous flag before setting the new one means a repeat tap on the
                // current swatch keeps it selected.
                colors.get(selectedIndex).selected = false;
                colors.get(position).selected = true;
                selectedIndex = position;
                adapter.notifyDataSetChanged();
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // Reads the color by position on the worker thread and saves it as the
                        // background color.
                        activity.preferences.setBackgroundColor(colors.get(position).color);
                        showKeyboard();
                    }
                }).start();
            }
        });
        colorList.setAdapter(adapter);
    }
}
