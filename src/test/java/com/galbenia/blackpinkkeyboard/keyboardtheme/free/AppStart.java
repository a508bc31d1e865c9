/*
 * A single Robolectric test with native graphics that sets up both activities and the keyboard
 * service and writes each one as a PNG. It makes no assertions and fails only if something throws.
 * The screens.dir property picks the output folder.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free;

import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start in its host: launches the two screens from the manifest, brings the keyboard
 * service up on a text field, and saves a PNG of each under target/.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi-nokeys")
public class AppStart {
    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted during setup so that the layout and drawing are done before the
        // capture.
        ShadowLooper.idleMainLooper();
        View mainView = main.getWindow().getDecorView();
        ImeHost.savePng(mainView, mainView.getWidth(), "screen-main");

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View settingView = setting.getWindow().getDecorView();
        ImeHost.savePng(settingView, settingView.getWidth(), "screen-setting");

        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED);
        // Polls for up to 300 × 10 ms = 3 s until the keyboard image has a drawable, then saves
        // the image whether or not one arrived.
        for (int i = 0; i < 300 && host.ime.keyboardHolder.innerImage.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The keyboard is laid out at the settings screen's width so that all three images share
        // one width.
        ImeHost.savePng(host.ime.keyboardHolder.rootView, settingView.getWidth(), "screen-keyboard");
    }
}
