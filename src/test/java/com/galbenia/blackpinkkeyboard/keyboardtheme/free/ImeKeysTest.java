/*
 * Robolectric tests of SimpleIME's key handling, each run on a fresh ImeHost with preferences
 * written before or during the test. They cover letters and shift, auto-case, delete and key
 * repeat, the symbol layouts, the enter action label, the settings and hide keys, layout
 * preferences and vibration. drawnTexts reads the labels the key view draws, and ShadowImeWindow
 * counts requests to hide.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.theme.AppPreferences;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.view.LatinKeyboardView;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.view.ThemedKeyboardPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi-nokeys", shadows = ShadowImeWindow.class)
public class ImeKeysTest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    private SharedPreferences prefs;

    @Before
    public void freshPreferences() {
        prefs = new AppPreferences(RuntimeEnvironment.getApplication()).prefs;
        ShadowImeWindow.hideRequests = 0;
    }

    private static ImeHost start(int inputType, int imeOptions) throws Exception {
        return new ImeHost(inputType, imeOptions);
    }

    /** Texts drawn by the key view, in order. */
    static List<String> drawnTexts(ImeHost host) {
        // Draws the keys once and returns every text drawn, in order, which is how the tests check
        // key labels.
        ShadowCanvas canvas = host.drawKeys();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void lettersCommitAndShiftTogglesUpperCase() throws Exception {
        ImeHost host = start(TEXT, 0);
        host.press('h', 'i', ' ');
        host.press(Keyboard.KEYCODE_SHIFT);
        assertTrue(host.ime.keyboardHolder.keyboardView.getKeyboard().isShifted());
        host.press('o', 'k');
        host.press(Keyboard.KEYCODE_SHIFT, 'x');
        assertEquals("hi OKx", host.text());
        assertFalse(host.ime.keyboardHolder.keyboardView.getKeyboard().isShifted());
    }

    @Test
    public void autoCaseShiftsAtTheStartAndAfterASentence() throws Exception {
        prefs.edit().putBoolean("autocase", true).commit();
        ImeHost host = start(TEXT, 0);
        assertTrue(host.ime.keyboardHolder.currentKeyboard.isShifted());
        host.press('h', 'i');
        assertEquals("Hi", host.text());
        host.press('.', ' ', 'o', 'k');
        assertEquals("Hi. Ok", host.text());
        assertFalse(host.ime.keyboardHolder.currentKeyboard.isShifted());
        for (int i = 0; i < 6; i++) {
            host.press(Keyboard.KEYCODE_DELETE);
        }
        assertEquals("", host.text());
        assertTrue(host.ime.keyboardHolder.currentKeyboard.isShifted());
    }

    @Test
    public void keysWorkWithNoSpellCheckerAndNoTextBeforeTheCursorFromTheField() throws Exception {
        prefs.edit().putBoolean("autocase", true).putBoolean("prediction", true).commit();
        EditText field = new EditText(RuntimeEnvironment.getApplication()) {
            @Override
            public InputConnection onCreateInputConnection(EditorInfo info) {
                return new InputConnectionWrapper(super.onCreateInputConnection(info), true) {
                    @Override
                    public CharSequence getTextBeforeCursor(int length, int flags) {
                        return null;
                    }
                };
            }
        };
        ImeHost host = new ImeHost(field, TEXT, 0);
        host.press('h', 'i', ' ', 'a', Keyboard.KEYCODE_DELETE, Keyboard.KEYCODE_DELETE);
        assertEquals("hi", host.text());
    }

    @Test
    public void deleteRemovesTheSelectionOrOneCharacterAndRepeatsWhileHeld() throws Exception {
        ImeHost host = start(TEXT, 0);
        host.press(Keyboard.KEYCODE_DELETE);
        assertEquals("", host.text());
        host.press('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h');
        host.press(Keyboard.KEYCODE_DELETE);
        assertEquals("abcdefg", host.text());
        host.ime.keyboardHolder.keyListener.swipeLeft();
        assertEquals("abcdef", host.text());
        host.field.setSelection(1, 3);
        host.press(Keyboard.KEYCODE_DELETE);
        assertEquals("adef", host.text());
        host.field.setSelection(4);

        View del = host.ime.keyboardHolder.rootView.findViewById(R.id.iDel);
        long now = SystemClock.uptimeMillis();
        // Holding the delete view for 250 ms, then releasing and idling 500 ms, removes two
        // characters in all ("adef" becomes "ad") and nothing after the release.
        del.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
        del.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("ad", host.text());
    }

    @Test
    public void modeKeySwitchesToSymbolsAndShiftToTheShiftedSymbols() throws Exception {
        ImeHost host = start(TEXT, 0);
        ThemedKeyboardPanel panel = host.ime.keyboardHolder;
        // The letter layout shows a "123" label and the symbol layout an "ABC" label; shift
        // switches between the two symbol layouts, and the mode key returns to selectedKeyboard.
        assertTrue(drawnTexts(host).contains("123"));
        host.press(Keyboard.KEYCODE_MODE_CHANGE);
        assertSame(panel.symbolsKeyboard, panel.keyboardView.getKeyboard());
        assertTrue(drawnTexts(host).contains("ABC"));
        host.press('1', '@');
        host.press(Keyboard.KEYCODE_SHIFT);
        assertSame(panel.symbolsShiftKeyboard, panel.keyboardView.getKeyboard());
        host.press(Keyboard.KEYCODE_SHIFT);
        assertSame(panel.symbolsKeyboard, panel.keyboardView.getKeyboard());
        host.press(Keyboard.KEYCODE_MODE_CHANGE);
        assertSame(panel.selectedKeyboard, panel.keyboardView.getKeyboard());
        assertEquals("1@", host.text());
    }

    @Test
    public void enterSendsTheKeyAndShowsTheFieldsAction() throws Exception {
        ImeHost host = start(TEXT, EditorInfo.IME_ACTION_SEND);
        List<Integer> keys = new ArrayList<>();
        // Records action × 1000 + keyCode, so down (0) and up (1) of enter give KEYCODE_ENTER and
        // 1000 + KEYCODE_ENTER; returning false leaves the events unconsumed.
        host.field.setOnKeyListener((v, keyCode, event) -> keys.add(event.getAction() * 1000 + keyCode) == false);
        host.press(10);
        assertEquals(List.of(KeyEvent.KEYCODE_ENTER, 1000 + KeyEvent.KEYCODE_ENTER), keys);
        // The enter key's label follows the field's IME action (SEND, GO or NEXT), while SEARCH
        // shows none of these.
        assertTrue(drawnTexts(host).contains("SEND"));
        assertTrue(drawnTexts(start(TEXT, EditorInfo.IME_ACTION_GO)).contains("GO"));
        assertTrue(drawnTexts(start(TEXT, EditorInfo.IME_ACTION_NEXT)).contains("NEXT"));
        List<String> search = drawnTexts(start(TEXT, EditorInfo.IME_ACTION_SEARCH));
        assertFalse(search.contains("GO") || search.contains("SEND") || search.contains("NEXT"));
    }

    @Test
    public void settingsKeyOpensSettingsAndHideKeysHideTheKeyboard() throws Exception {
        ImeHost host = start(TEXT, 0);
        // After -12345 is pressed, the next started activity must be SettingActivity with
        // FLAG_ACTIVITY_NEW_TASK.
        host.press(-12345);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // KEYCODE_CANCEL and swipeDown each make one request to hide.
        host.press(Keyboard.KEYCODE_CANCEL);
        assertEquals(1, ShadowImeWindow.hideRequests);
        host.ime.keyboardHolder.keyListener.swipeDown();
        assertEquals(2, ShadowImeWindow.hideRequests);

        LatinKeyboardView view = host.ime.keyboardHolder.keyboardView;
        
        List<Integer> sent = new ArrayList<>();
        // A recording listener takes the place of the panel's, so only what the view itself sends
        // is captured.
        view.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            public void onPress(int code) { }
            public void onRelease(int code) { }
            public void onKey(int code, int[] codes) { sent.add(code); }
            public void onText(CharSequence text) { }
            public void swipeLeft() { }
            public void swipeRight() { }
            public void swipeDown() { }
            public void swipeUp() { }
        });
        drawnTexts(host);
        Keyboard.Key hide = null;
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.codes[0] == Keyboard.KEYCODE_CANCEL) {
                hide = key;
            }
        }
        long now = SystemClock.uptimeMillis();
        // The centre of the cancel key is held for one second without lifting, and the view must
        // send only -100, not the key's own code.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, hide.x + hide.width / 2f, hide.y + hide.height / 2f, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(List.of(-100), sent);
    }

    @Test
    public void numberRowAndSymbolSettingsChooseTheLayout() throws Exception {
        ImeHost host = start(TEXT, 0);
        ThemedKeyboardPanel panel = host.ime.keyboardHolder;
        assertSame(panel.qwertyKeyboard, panel.currentKeyboard);
        // The number and symbols preferences change the shown layout as soon as they are
        // committed: number alone, both, then symbols alone.
        prefs.edit().putBoolean("number", true).commit();
        assertSame(panel.qwertyNumKeyboard, panel.keyboardView.getKeyboard());
        prefs.edit().putBoolean("symbols", true).commit();
        assertSame(panel.qwertySymNumKeyboard, panel.keyboardView.getKeyboard());
        prefs.edit().putBoolean("number", false).commit();
        assertSame(panel.qwertySymKeyboard, panel.keyboardView.getKeyboard());

        EditorInfo phone = new EditorInfo();
        phone.inputType = InputType.TYPE_CLASS_PHONE;
        panel.currentKeyboard = panel.symbolsKeyboard;
        // A phone field keeps the symbol layout, while a number field switches to
        // qwertySymKeyboard, because the symbols preference is still on.
        host.ime.onStartInput(phone, false);
        assertSame(panel.symbolsKeyboard, panel.currentKeyboard);
        EditorInfo number = new EditorInfo();
        number.inputType = InputType.TYPE_CLASS_NUMBER;
        host.ime.onStartInput(number, false);
        assertSame(panel.qwertySymKeyboard, panel.currentKeyboard);
    }

    @Test
    public void vibrationFollowsItsSetting() throws Exception {
        ImeHost quiet = start(TEXT, 0);
        quiet.press('a');
        assertFalse(shadowOf(quiet.ime.vibrator).isVibrating());

        // Vibration is off by default; the second host starts after "vibartor" is written and
        // vibrates 50 ms on a key press.
        prefs.edit().putBoolean("vibartor", true).commit();
        ImeHost host = start(TEXT, 0);
        host.press('a');
        assertTrue(shadowOf(host.ime.vibrator).isVibrating());
        assertEquals(50, shadowOf(host.ime.vibrator).getMilliseconds());
    }
}
