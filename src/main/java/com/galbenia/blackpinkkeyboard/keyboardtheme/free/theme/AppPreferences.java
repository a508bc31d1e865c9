/*
 * Wraps a private SharedPreferences file for the keyboard's feature flags, font, font color and
 * background. Each getter returns a fixed default when its key is missing. Colour, image and video
 * are stored as separate keys, and the two background setters overwrite the other keys so that
 * only one background source keeps a value.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public final class AppPreferences {
    public SharedPreferences prefs;
    private Context context;

    public AppPreferences(Context context) {
        this.context = context;
        this.prefs = this.context.getSharedPreferences("pre_blackpink_keyboard", Context.MODE_PRIVATE);
    }

    public final boolean isVibrationEnabled() {
        // The key string "vibartor" must stay exactly as written or values saved earlier under it
        // are no longer read.
        return this.prefs.getBoolean("vibartor", false);
    }

    public final boolean isSymbolsEnabled() {
        return this.prefs.getBoolean("symbols", false);
    }

    public final boolean isNumberEnabled() {
        return this.prefs.getBoolean("number", false);
    }

    public final boolean isAutoCaseEnabled() {
        return this.prefs.getBoolean("autocase", false);
    }

    public final boolean isPredictionEnabled() {
        return this.prefs.getBoolean("prediction", false);
    }

    public final String getFont() {
        return this.prefs.getString("font", "fonts/Poppins-Regular.ttf");
    }

    public final String getImageBackground() {
        return this.prefs.getString("imgBackground_keyboard", "file:///android_asset/ImageBackgrounds/19.jpeg");
    }

    public final int getBackgroundColor() {
        return this.prefs.getInt("bgcolor_keyboard", Color.BLACK);
    }

    public final int getFontColor() {
        return this.prefs.getInt("font_color_keyboard", Color.WHITE);
    }

    /**
     * Also writes an empty string to the image and video keys, so a stored image URL stops taking
     * effect after a colour is picked.
     */
    public final void setBackgroundColor(int color) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt("bgcolor_keyboard", color).apply();
        edit.putString("imgBackground_keyboard", "").apply();
        edit.putString("video", "").apply();
    }

    /**
     * Writes 0 to the colour key, which as ARGB is fully transparent, not the BLACK default, and
     * empties the video key.
     */
    public final void setImageBackground(String image) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString("imgBackground_keyboard", image).apply();
        edit.putInt("bgcolor_keyboard", 0).apply();
        edit.putString("video", "").apply();
    }

    public final String getVideo() {
        return this.prefs.getString("video", "");
    }

    public final void setFontColor(int color) {
        this.prefs.edit().putInt("font_color_keyboard", color).apply();
    }
}
