/*
 * Plays the system's part for SimpleIME in Robolectric. The constructor creates the service, binds
 * it to an EditText in a plain Activity, waits for the emoji to load, gives the window a token and
 * shows it. press then drives keys through the panel's key listener, text reads the field back,
 * and drawKeys and savePng capture what the views draw. waitFor lets a test wait on work done off
 * the main thread.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.IBinder;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.view.LatinKeyboardView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * Plays the system's part for the keyboard service and the screens: brings SimpleIME up as the
 * system does when a text field takes focus, and saves what a view shows as a PNG.
 */
final class ImeHost {
    final SimpleIME ime;
    final EditText field;

    ImeHost(int inputType, int imeOptions) throws Exception {
        this(new EditText(RuntimeEnvironment.getApplication()), inputType, imeOptions);
    }

    ImeHost(EditText field, int inputType, int imeOptions) throws Exception {
        ime = Robolectric.setupService(SimpleIME.class);
        // initialize is not public, so it is reached by reflection before the window and the
        // candidates view are used.
        Method initialize = InputMethodService.class.getDeclaredMethod("initialize");
        initialize.setAccessible(true);
        initialize.invoke(ime);
        ime.setCandidatesView(ime.onCreateCandidatesView());
        this.field = field;
        // A plain Activity holds the field so that the field can take focus and create an input
        // connection.
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        Activity host = app.get();
        host.setContentView(field);
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        field.requestFocus();
        // Input starts before the wait, and the wait ends once the panel reports its emoji loaded;
        // it throws after 5 s.
        startInput();
        waitFor(() -> ime.keyboardHolder.emojiLoaded);
        // The IME window class, which the tests shadow with ShadowImeWindow, gets a fresh Binder
        // as its token before showWindow.
        Method setToken = ime.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(ime.getWindow(), new Binder());
        ime.showWindow(true);
        app.windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
    }

    /** Starts input on the field with a live connection, as the system does when it takes focus. */
    void startInput() {
        EditorInfo info = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(info), info);
    }

    /** Sends a key as the keyboard view does: press, key, release. */
    void press(int... codes) {
        // Each code gets press, key and release in that order; the looper is idled once after the
        // whole batch, so posted work runs after all the keys.
        KeyboardView.OnKeyboardActionListener keys = ime.keyboardHolder.keyListener;
        for (int code : codes) {
            keys.onPress(code);
            keys.onKey(code, new int[]{code});
            keys.onRelease(code);
        }
        ShadowLooper.idleMainLooper();
    }

    KeyboardView.OnKeyboardActionListener keys() {
        return ime.keyboardHolder.keyListener;
    }

    /** Draws the keys as a frame of the display does, and gives what was drawn. */
    ShadowCanvas drawKeys() {
        LatinKeyboardView view = ime.keyboardHolder.keyboardView;
        // The bitmap takes the view's size, so the view must already be laid out with a non-zero
        // size; the ShadowCanvas keeps the text draws for drawnTexts.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.onDraw(canvas);
        return Shadow.extract(canvas);
    }

    /** Work done on threads of the app's own shows later: waits for it, running the main looper. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms for up to 5 s, idling the main looper between checks; an exception
        // from the condition ends the wait.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    String text() {
        return field.getText().toString();
    }

    /** Lays the view out at the given width, as tall as it wants, and saves its pixels. */
    static void savePng(View view, int width, String name) throws Exception {
        // The view is laid out again only when its width differs, with the height left unspecified
        // so it can take the height it wants.
        if (view.getWidth() != width) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // The height is at least 1 because a bitmap can't have zero height; the output folder must
        // already exist.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screens.dir", "target") + "/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
