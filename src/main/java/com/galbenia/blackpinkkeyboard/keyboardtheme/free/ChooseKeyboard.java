/*
 * A screen that opens the system input-method picker as soon as it first gains window focus, and
 * closes itself when the focus comes back. A caller starts it through the intent from
 * createIntent.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

/**
 * See-through screen that shows the system's input-method picker and closes once the picker
 * does, so the caller's onActivityResult can check the default input method.
 */
public class ChooseKeyboard extends Activity {
    /**
     * Tells the first focus gain, which shows the picker, apart from the next one, which comes
     * after the picker has gone and ends the screen.
     */
    private boolean pickerShown;

    public static Intent createIntent(Context context) {
        return new Intent(context, ChooseKeyboard.class);
    }

    /**
     * The screen takes the focus once when it starts, and again when the picker over it closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus lost to the picker is ignored.
        if (!hasFocus) {
            return;
        }
        if (pickerShown) {
            finish();
        } else {
            pickerShown = true;
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
        }
    }
}
