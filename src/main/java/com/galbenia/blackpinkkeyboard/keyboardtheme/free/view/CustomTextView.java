/*
 * TextView that sets a fixed typeface from the app assets in its constructor. The typeface is
 * loaded from the asset file again for every view that is inflated.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setTextViewCustom(context);
    }

    private void setTextViewCustom(Context context) {
        // Throws if the font asset is missing, so the asset path must match a file under
        // assets/fonts.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SF-UI-Text-Regular.otf"));
    }
}
