/*
 * Drives the keyboard service through ImeHost and checks how the stored theme reaches the screen:
 * which drawable slot paints each key, the font and colour of the labels, and which of the colour,
 * image, GIF or video backgrounds is shown. Each test writes AppPreferences, builds an ImeHost,
 * then reads the canvas from host.drawKeys() or the views of the ThemedKeyboardPanel. Several
 * steps change a setting on a running host and check the effect without building a new one.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.View;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.theme.AppPreferences;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.view.AspectVideoView;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.view.ThemedKeyboardPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi-nokeys", shadows = ShadowImeWindow.class)
public class ImeThemeTest {
    private AppPreferences settings;

    /** Stands in a theme slot and keeps where it was drawn. */
    static final class Recorder extends ColorDrawable {
        final List<Rect> drawn = new ArrayList<>();

        @Override
        public void draw(Canvas canvas) {
            // The bounds are copied because one Recorder serves many keys, and each setBounds for
            // the next key would otherwise change the entries already stored.
            drawn.add(new Rect(getBounds()));
        }
    }

    @Before
    public void preferences() {
        settings = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the first drawn-text event whose text equals the argument exactly, and throws
     * AssertionError when none matches, so calling it alone asserts that the label was drawn.
     */
    private static ShadowCanvas.TextHistoryEvent label(ShadowCanvas canvas, String text) {
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            if (canvas.getDrawnTextEvent(i).text.equals(text)) {
                return canvas.getDrawnTextEvent(i);
            }
        }
        throw new AssertionError("not drawn: " + text);
    }

    private static String family(ShadowCanvas.TextHistoryEvent event) {
        // The family name of an asset font carries its asset path, which is why callers only check
        // how it ends.
        return ((ShadowTypeface) Shadow.extract(event.paint.getTypeface())).getFontDescription().getFamilyName();
    }

    @Test
    public void keysAreDrawnFromTheThemeInTheStoredFontAndColour() throws Exception {
        settings.prefs.edit().putString("font", "fonts/DejaVuSansMono.ttf").commit();
        settings.setFontColor(Color.YELLOW);
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, 0);
        ThemedKeyboardPanel panel = host.ime.keyboardHolder;
        Map<String, Recorder> slots = new HashMap<>();
        // Every background and icon slot becomes a Recorder so each draw is counted per slot;
        // "enter" alone gets a real 150 by 100 bitmap so its scaling shows in the canvas
        // description.
        for (String slot : new String[]{"keybg", "actionbg", "spacebg", "emoji", "set", "del", "space"}) {
            slots.put(slot, new Recorder());
            panel.themeDrawables.put(slot, slots.get(slot));
        }
        panel.themeDrawables.put("enter", new BitmapDrawable(null, Bitmap.createBitmap(150, 100, Bitmap.Config.ARGB_8888)));
        ShadowCanvas canvas = host.drawKeys();

        Map<String, List<Rect>> expected = new HashMap<>();
        for (String slot : slots.keySet()) {
            expected.put(slot, new ArrayList<Rect>());
        }
        // Builds the expected rectangles per background slot in getKeys() order, so the list
        // comparison below also requires the panel to draw keys in that order.
        for (Keyboard.Key key : panel.keyboardView.getKeyboard().getKeys()) {
            Rect bounds = new Rect(key.x, key.y, key.x + key.width, key.y + key.height);
            int code = key.codes[0];
            // Delete (-5), enter (10), shift (-1) and mode change (-2) take "actionbg", space (32)
            // takes "spacebg", and every other code takes "keybg".
            expected.get(code == -5 || code == 10 || code == -1 || code == -2 ? "actionbg" : code == 32 ? "spacebg" : "keybg").add(bounds);
            String icon = code == -123456 ? "emoji" : code == -12345 ? "set" : code == -5 ? "del" : code == 32 ? "space" : null;
            if (code == 10) {
                // Integer division runs first: a 150 px wide enter key gives 150 / 5 * 2 = 60 and
                // a height of 60 / 1.5 = 40, so the description must contain "(150 x 100) scaled
                // to 60 x 40".
                int width = key.width / 5 * 2;
                assertTrue(canvas.getDescription().contains("(150 x 100) scaled to " + width + " x " + (int) (width / 1.5)));
            }
            if (icon != null) {
                // Each icon may be drawn only once on the whole keyboard, and its rectangle must
                // lie inside the key whose code selects it.
                assertEquals(1, slots.get(icon).drawn.size());
                assertTrue(bounds.contains(slots.get(icon).drawn.get(0)));
            }
        }
        for (String slot : new String[]{"keybg", "actionbg", "spacebg"}) {
            assertEquals(slot, expected.get(slot), slots.get(slot).drawn);
        }
        assertEquals(Color.YELLOW, label(canvas, "q").paint.getColor());
        assertTrue(family(label(canvas, "q")).endsWith("DejaVuSansMono.ttf"));
        for (String digit : "1234567890".split("")) {
            label(canvas, digit);
        }
        assertTrue(canvas.getDescription().contains("key_shift"));
        assertFalse(canvas.getDescription().contains("key_shift_lock"));
        // Before the press only the plain shift image appears; after one shift press the next
        // drawKeys must use the lock image.
        host.press(Keyboard.KEYCODE_SHIFT);
        assertTrue(host.drawKeys().getDescription().contains("key_shift_lock"));

        // The symbols setting is read on the next redraw of the same host: "%" must appear and no
        // text event may be exactly "1".
        settings.prefs.edit().putBoolean("symbols", true).commit();
        ShadowCanvas symbols = host.drawKeys();
        label(symbols, "%");
        for (int i = 0; i < symbols.getTextHistoryCount(); i++) {
            assertFalse("no digit hints with symbols on", symbols.getDrawnTextEvent(i).text.equals("1"));
        }
    }

    @Test
    public void backgroundIsTheColourTheImageTheGifOrTheVideo() throws Exception {
        settings.setBackgroundColor(Color.RED);
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, 0);
        ThemedKeyboardPanel panel = host.ime.keyboardHolder;
        assertEquals(View.VISIBLE, panel.innerBackground.getVisibility());
        assertEquals(View.GONE, panel.innerImage.getVisibility());
        assertEquals(Color.RED, ((ColorDrawable) panel.innerBackground.getBackground()).getColor());
        // The running panel must repaint with the new colour without a new host.
        settings.setBackgroundColor(Color.BLUE);
        assertEquals(Color.BLUE, ((ColorDrawable) panel.innerBackground.getBackground()).getColor());

        settings.setImageBackground("file:///android_asset/ImageBackgrounds/20.jpeg");
        assertEquals(View.VISIBLE, panel.innerImage.getVisibility());
        assertEquals(View.GONE, panel.innerBackground.getVisibility());
        // The image shows up after the view switch, so the check waits for a BitmapDrawable before
        // reading its bitmap.
        ImeHost.waitFor(() -> panel.innerImage.getDrawable() instanceof BitmapDrawable);
        Bitmap image = ((BitmapDrawable) panel.innerImage.getDrawable()).getBitmap();
        // The image view's width to height ratio must match the bitmap's within 0.05.
        assertEquals((float) panel.innerImage.getWidth() / panel.innerImage.getHeight(), (float) image.getWidth() / image.getHeight(), 0.05f);

        settings.setImageBackground("file:///android_asset/GifBackgrounds/1.gif");
        ImeHost.waitFor(() -> panel.innerImage.getDrawable() instanceof GifDrawable);

        // With a video stored, the panel's first keyboardContainer child must be an
        // AspectVideoView playing that URI, with the image view hidden.
        settings.prefs.edit().putString("video", "content://media/background.mp4").commit();
        AspectVideoView video = (AspectVideoView) panel.keyboardContainer.getChildAt(0);
        ShadowVideoView player = Shadow.extract(video);
        assertEquals("content://media/background.mp4", player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(View.GONE, panel.innerImage.getVisibility());
        // Pausing and then firing the completion listener must put the player back in START.
        video.pause();
        player.getOnCompletionListener().onCompletion(null);
        assertEquals("loops", ShadowVideoView.START, player.getCurrentVideoState());
        // A stored video that gives no frame still lets the keyboard and its strip come up.
        new ImeHost(InputType.TYPE_CLASS_TEXT, 0);
    }

    @Test
    public void changedSettingsAreReadAgainWhileTheKeyboardIsUp() throws Exception {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, 0);
        // With nothing stored, labels are white and drawn in Poppins-Regular.
        assertEquals(Color.WHITE, label(host.drawKeys(), "q").paint.getColor());
        assertTrue(family(label(host.drawKeys(), "q")).endsWith("Poppins-Regular.ttf"));
        settings.setFontColor(Color.GREEN);
        settings.prefs.edit().putString("font", "fonts/SF-UI-Text-Regular.otf").commit();
        ShadowCanvas canvas = host.drawKeys();
        assertEquals(Color.GREEN, label(canvas, "q").paint.getColor());
        assertTrue(family(label(canvas, "q")).endsWith("SF-UI-Text-Regular.otf"));
        settings.setBackgroundColor(Color.MAGENTA);
        assertEquals(Color.MAGENTA, ((ColorDrawable) host.ime.keyboardHolder.innerBackground.getBackground()).getColor());
    }
}
