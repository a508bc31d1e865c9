/*
 * Types into a text field through ImeHost with prediction on and checks what the service composes,
 * commits and shows in its candidate strip. Letters build composing text that punctuation, space,
 * a swipe or a tapped word commits, and moving the cursor away drops the composing span. The strip
 * lists predictions for ordinary fields and the editor's completions in fullscreen, and its
 * colours follow the keyboard background.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.widget.EditText;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.theme.AppPreferences;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.view.CandidateView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi-nokeys", shadows = {ShadowImeWindow.class, ShadowSpellChecker.class, ShadowSpellChecker.Session.class})
public class ImeWordsTest {
    private AppPreferences settings;

    @Before
    public void predictionOn() {
        settings = new AppPreferences(RuntimeEnvironment.getApplication());
        // Stored before each test, so every ImeHost built here starts with prediction on.
        settings.prefs.edit().putBoolean("prediction", true).commit();
    }

    private static ImeHost start() throws Exception {
        return new ImeHost(InputType.TYPE_CLASS_TEXT, 0);
    }

    private static void type(ImeHost host, String text) {
        for (char c : text.toCharArray()) {
            host.press(c);
        }
    }

    private static int composingStart(ImeHost host) {
        // BaseInputConnection returns -1 when the text has no composing span, which the tests use
        // to show that a word was committed.
        return BaseInputConnection.getComposingSpanStart(host.field.getText());
    }

    /**
     * Taps the strip's word at the index as a finger does, at its place in the service's window:
     * down, a frame drawn, up.
     */
    private static void tapWord(ImeHost host, int index) {
        ShadowLooper.idleMainLooper();
        CandidateView strip = host.ime.candidateView;
        View window = host.ime.getWindow().getWindow().getDecorView();
        int[] at = new int[2];
        strip.getLocationInWindow(at);
        Paint paint = new Paint();
        // Word widths are measured at the strip's candidate_font_height size.
        paint.setTextSize(strip.getResources().getDimensionPixelSize(R.dimen.candidate_font_height));
        float x = at[0] + 1;
        // Each earlier word moves x by its measured width, cut to an int, plus 120 px; for index 1
        // after "hello", x = at[0] + 1 + (int) width("hello") + 120.
        for (int i = 0; i < index; i++) {
            x += (int) paint.measureText(host.ime.suggestions.get(i)) + 120;
        }
        float y = at[1] + strip.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Math.max keeps the bitmap at least 1 by 1, since createBitmap rejects a zero width or
        // height.
        strip.draw(new Canvas(Bitmap.createBitmap(Math.max(1, strip.getWidth()), Math.max(1, strip.getHeight()), Bitmap.Config.ARGB_8888)));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void lettersComposeAndPunctuationCommitsTheWord() throws Exception {
        ImeHost host = start();
        type(host, "wordx");
        assertEquals("wordx", host.ime.composingText.toString());
        assertEquals(0, composingStart(host));
        host.press(Keyboard.KEYCODE_DELETE);
        assertEquals("word", host.ime.composingText.toString());
        // The comma commits "word" and itself; "hi.ok " shows that a period commits too and that
        // the trailing space leaves no composing span.
        host.press(',');
        type(host, "hi.ok ");
        assertEquals("word,hi.ok ", host.text());
        assertEquals(-1, composingStart(host));
        type(host, "a");
        // "a", "é" from onText and "b" become one word, which the space commits.
        host.keys().onText("é");
        type(host, "b ");
        assertEquals("word,hi.ok aéb ", host.text());

        type(host, "wor");
        host.field.setSelection(2);
        // Old selection 18..18, new 2..2, candidates 15..18: "word,hi.ok aéb " is 15 characters
        // and "wor" fills 15 to 18. A cursor outside the composing range must clear composingText
        // and the span but keep the letters.
        host.ime.onUpdateSelection(18, 18, 2, 2, 15, 18);
        assertEquals("", host.ime.composingText.toString());
        assertEquals(-1, composingStart(host));
        assertEquals("word,hi.ok aéb wor", host.text());
    }

    @Test
    public void suggestionsFillTheStripAndATapCommitsOne() throws Exception {
        ImeHost host = start();
        host.field.append("!");
        // The cursor is before "!", so the tapped word goes in front of it with a trailing space,
        // giving "help !".
        host.field.setSelection(0);
        type(host, "helo");
        assertEquals(Arrays.asList("hello", "help", "hero"), host.ime.suggestions);
        assertTrue(host.ime.candidateView.isShown());
        tapWord(host, 1);
        assertEquals("help !", host.text());

        type(host, "zzz");
        // An unmatched word gives an empty list, not null; the swipe then commits "zzz" as typed,
        // while after "wrld" the same swipe yields "world".
        assertEquals(new ArrayList<String>(), host.ime.suggestions);
        host.keys().swipeRight();
        type(host, "wrld");
        host.keys().swipeRight();
        assertEquals("help zzz world !", host.text());
        host.ime.onFinishInput();
        assertFalse(host.ime.candidateView.isShown());
    }

    @Test
    @Config(qualifiers = "+land")
    public void fullscreenCompletionsFillTheStripAndATapCommitsOne() throws Exception {
        List<CharSequence> committed = new ArrayList<>();
        // Records what the editor receives through onCommitCompletion, so a tapped completion can
        // be checked without reading the text.
        EditText field = new EditText(RuntimeEnvironment.getApplication()) {
            @Override
            public void onCommitCompletion(CompletionInfo completion) {
                committed.add(completion.getText());
            }
        };
        ImeHost host = new ImeHost(field, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE, 0);
        assertTrue(host.ime.fullscreen);
        host.ime.onDisplayCompletions(new CompletionInfo[]{new CompletionInfo(1, 0, "apple"), new CompletionInfo(2, 1, "apricot")});
        assertEquals(Arrays.asList("apple", "apricot"), host.ime.suggestions);
        tapWord(host, 1);
        assertEquals(Arrays.asList((CharSequence) "apricot"), committed);
        host.ime.onDisplayCompletions(null);
        // Null completions leave suggestions null, unlike the empty list for an unmatched word.
        assertNull(host.ime.suggestions);
        // Restarting input on a plain text field must bring back predictions instead of
        // completions.
        host.field.setInputType(InputType.TYPE_CLASS_TEXT);
        host.startInput();
        type(host, "helo");
        assertEquals(Arrays.asList("hello", "help", "hero"), host.ime.suggestions);
    }

    private static int[] stripColours(ImeHost host) {
        host.ime.candidateView.setWords(Arrays.asList("one", "two"), true);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 200, Bitmap.Config.ARGB_8888));
        host.ime.candidateView.draw(canvas);
        // Returns the strip's background colour and the paint colour of the second text event
        // drawn on a 1080 by 200 canvas.
        return new int[]{((ColorDrawable) host.ime.candidateView.getBackground()).getColor(), shadowOf(canvas).getDrawnTextEvent(1).paint.getColor()};
    }

    @Test
    public void stripTakesItsColoursFromTheKeyboardBackground() throws Exception {
        int[] image = stripColours(start());
        // With no stored colour, the strip background must be within 6 of 0xF8 red and 0xBB green,
        // and its text R.color.black2.
        assertEquals(0xF8, Color.red(image[0]), 6);
        assertEquals(0xBB, Color.green(image[0]), 6);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.black2), image[1]);

        // A plain colour is copied exactly onto the strip and its text turns white; a new host is
        // started after the colour is stored.
        settings.setBackgroundColor(Color.rgb(20, 30, 120));
        int[] plain = stripColours(start());
        assertEquals(Color.rgb(20, 30, 120), plain[0]);
        assertEquals(Color.WHITE, plain[1]);
    }
}
