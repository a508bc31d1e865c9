/*
 * Runs MainActivity and ChooseKeyboard, setting the input-method state through the
 * InputMethodManager shadow's enabled list and the DEFAULT_INPUT_METHOD secure setting. Each test
 * sets that state, launches the activity, clicks or taps its views, and feeds results back through
 * receiveResult. The checks cover the one-time note, the enable and choose-default steps and how
 * they look, and the settings row that stays locked until this keyboard is both enabled and the
 * default.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PACKAGE = "com.galbenia.blackpinkkeyboard.keyboardtheme.free";
    private static final String OTHER_IME = "com.example.other/.OtherIme";

    @Before
    public void otherKeyboardIsDefault() {
        // Another id is made default before every test, so this keyboard is the default only where
        // a test sets it.
        setDefault(OTHER_IME);
    }

    private static void setEnabled(boolean enabled) {
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Enabled means the list holds one InputMethodInfo for this package's SimpleIME service;
        // disabled means an empty list.
        shadowOf(imm).setEnabledInputMethodInfoList(enabled
                ? Collections.singletonList(new InputMethodInfo(PACKAGE, PACKAGE + ".SimpleIME", "Pink", null))
                : Collections.<InputMethodInfo>emptyList());
    }

    private static void setDefault(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, id);
    }

    private static MainActivity launch() {
        // setup() takes the activity through create, start, resume and visible; idling then runs
        // what it posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Sends a real down and up at (5, 5) 10 ms apart instead of performClick, so a disabled view
     * produces no click.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    private static int backgroundRes(View view) {
        // The resource id the background was created from, which tells the div_nomal and
        // div_enable looks apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void firstLaunchShowsTheNoteOnce() {
        launch();
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note.isShowing());
        note.onBackPressed();
        // Back must not dismiss the note; only the tvOkNext button closes it.
        assertTrue("back does not close the note", note.isShowing());
        note.findViewById(R.id.tvOkNext).performClick();
        assertFalse(note.isShowing());

        // reset clears the last dialog, so a null after the second launch proves the note was not
        // shown again.
        ShadowDialog.reset();
        launch();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void enableOpensInputSettingsAndTakesTheEnabledLookOnReturn() {
        MainActivity activity = launch();
        View enable = activity.findViewById(R.id.lnlEnableKeyboardNow);
        enable.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, started.intent.getAction());
        assertEquals(1, started.requestCode);

        // The result code does not matter: a cancelled return re-reads the enabled list, keeping
        // div_nomal while it is empty and switching to div_enable with white text once this
        // keyboard is listed.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.div_nomal, backgroundRes(enable));

        setEnabled(true);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.div_enable, backgroundRes(enable));
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.tvEnableKeyboardNow)).getCurrentTextColor());
    }

    @Test
    public void chooseDefaultUnlocksSettingsOnlyWhenThisKeyboardIsDefault() {
        setEnabled(true);
        MainActivity activity = launch();
        View goSetting = activity.findViewById(R.id.lnlGoSetting);
        activity.findViewById(R.id.lnlChooseDefault).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseKeyboard.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // While another keyboard is default, a return from the picker shows the error_choose toast
        // and leaves the settings row disabled.
        assertEquals(activity.getString(R.string.error_choose), ShadowToast.getTextOfLatestToast());
        assertFalse(goSetting.isEnabled());

        // The short form "package/.SimpleIME" must count as this keyboard being the default.
        setDefault(PACKAGE + "/.SimpleIME");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(goSetting.isEnabled());
        assertEquals(R.drawable.div_enable, backgroundRes(goSetting));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgLetStart).getVisibility());
    }

    @Test
    public void chooseKeyboardShowsThePickerAndClosesWithIt() {
        ActivityController<ChooseKeyboard> controller = Robolectric.buildActivity(ChooseKeyboard.class).setup();
        // The first focus gain must not finish the picker; once focus is lost and regained, it
        // finishes.
        controller.windowFocusChanged(true);
        assertFalse(controller.get().isFinishing());
        controller.windowFocusChanged(false);
        controller.windowFocusChanged(true);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void settingsStayLockedUntilSetupIsDone() {
        MainActivity locked = launch();
        View goSetting = locked.findViewById(R.id.lnlGoSetting);
        assertFalse(goSetting.isEnabled());
        tap(goSetting);
        // A tap on the locked row starts nothing and the start image stays hidden.
        assertEquals(null, shadowOf(locked).getNextStartedActivity());
        assertNotEquals(View.VISIBLE, locked.findViewById(R.id.imgLetStart).getVisibility());

        setEnabled(true);
        setDefault(PACKAGE + "/.SimpleIME");
        MainActivity ready = launch();
        assertTrue(ready.findViewById(R.id.lnlGoSetting).isEnabled());
        assertEquals(View.VISIBLE, ready.findViewById(R.id.imgLetStart).getVisibility());
    }

    @Test
    public void goSettingOpensSettingsAndFinishes() {
        setEnabled(true);
        setDefault(PACKAGE + "/.SimpleIME");
        MainActivity activity = launch();
        tap(activity.findViewById(R.id.lnlGoSetting));
        // The tap must start SettingActivity and finish this activity.
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
