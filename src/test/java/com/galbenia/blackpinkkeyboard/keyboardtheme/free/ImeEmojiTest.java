/*
 * Robolectric tests of the emoji panel inside the running keyboard service, driven through
 * ImeHost. They cover opening and closing the panel, tabs that follow the pager, emoji commits and
 * the recent list, deletion of whole emoji, and a panel rebuilt after rotation. Helpers read the
 * tab icons, run the pager's scroll frames and tap an emoji on the page that is shown.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free;

import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.view.ThemedKeyboardPanel;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi-nokeys", shadows = ShadowImeWindow.class)
public class ImeEmojiTest {
    /**
     * Highlighted tab icons in tab order; index i is the icon that tab i shows when selected, and
     * the count matches the number of tabs the panel builds.
     */
    private static final int[] TAB_ICONS = {R.drawable.emoji_body, R.drawable.emoji_couple, R.drawable.emoji_flags,
            R.drawable.emoji_house, R.drawable.emoji_natural, R.drawable.emoji_object, R.drawable.emoji_people,
            R.drawable.emoji_sport, R.drawable.emoji_symbol};

    /**
     * Pressing -123456 right after start leaves the panel shown; the first test checks this.
     */
    private static ImeHost openPanel() throws Exception {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, 0);
        host.press(-123456);
        return host;
    }

    private static boolean panelShown(ThemedKeyboardPanel panel) {
        // Shown means both that the emoji container is visible and that the key view is gone, so a
        // half switch fails the check.
        return panel.emojiContainer.getVisibility() == View.VISIBLE && panel.keyboardView.getVisibility() == View.GONE;
    }

    /** The drawable each tab shows, as the index of its highlighted icon, or -1 for a plain one. */
    private static List<Integer> highlighted(ThemedKeyboardPanel panel) {
        LinearLayout tabs = (LinearLayout) panel.rootView.findViewById(R.id.scrollViewEmoji);
        List<Integer> on = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            int res = shadowOf(((ImageView) tabs.getChildAt(i)).getDrawable()).getCreatedFromResId();
            // A tab counts as highlighted only if its drawable was built from the icon at its own
            // index, so a wrong icon on the right tab still fails.
            if (res == TAB_ICONS[i]) {
                on.add(i);
            }
        }
        return on;
    }

    /** Runs the frames of the pager's scroll, as the display does. */
    private static void settle(ViewPager pager) {
        // 60 frames of 16 ms each, about one second, with computeScroll moving the pager's
        // scroller forward after each frame.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
    }

    /** Taps the emoji at the index on the page the pager shows. */
    private static void tapEmoji(ImeHost host, int index) {
        ViewPager pager = (ViewPager) host.ime.keyboardHolder.rootView.findViewById(R.id.viewEmoji);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager also holds neighbouring pages, so the page that is shown is the child
            // whose left edge equals the scroll position.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                // The grid is reached as page → child 0 → child 0, which ties this helper to the
                // page layout; the item at the index must already be laid out for its holder to be
                // found.
                RecyclerView grid = (RecyclerView) ((ViewGroup) ((ViewGroup) pager.getChildAt(i)).getChildAt(0)).getChildAt(0);
                grid.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.tvE).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void emojiKeyAndSwipeUpOpenThePanelAndTheKeyboardButtonCloses() throws Exception {
        ImeHost host = openPanel();
        ThemedKeyboardPanel panel = host.ime.keyboardHolder;
        // The keyboard button inside the panel brings the key view back, and swipeUp on the key
        // listener opens the panel again.
        assertEquals(true, panelShown(panel));
        panel.rootView.findViewById(R.id.iKeyboard).performClick();
        assertEquals(false, panelShown(panel));
        assertEquals(View.VISIBLE, panel.keyboardView.getVisibility());
        host.keys().swipeUp();
        assertEquals(true, panelShown(panel));
    }

    @Test
    public void oneTabPerCategoryAndTheHighlightFollowsThePage() throws Exception {
        ImeHost host = openPanel();
        ThemedKeyboardPanel panel = host.ime.keyboardHolder;
        ViewPager pager = (ViewPager) panel.rootView.findViewById(R.id.viewEmoji);
        LinearLayout tabs = (LinearLayout) panel.rootView.findViewById(R.id.scrollViewEmoji);
        // There is one tab per folder under the emoji assets and one per pager page, and tab 0
        // starts highlighted.
        assertEquals(host.ime.getAssets().list("emoji").length, tabs.getChildCount());
        assertEquals(pager.getAdapter().getCount(), tabs.getChildCount());
        assertEquals(Arrays.asList(0), highlighted(panel));

        tabs.getChildAt(3).performClick();
        settle(pager);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(Arrays.asList(3), highlighted(panel));

        long now = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // The drag goes from x 900 to 100 in eight 100 px steps over 90 ms, which is far and fast
        // enough to end on the next page, 4.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 900, y, 0));
        for (int step = 1; step <= 8; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, 900 - step * 100, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 100, y, 0));
        settle(pager);
        assertEquals(4, pager.getCurrentItem());
        assertEquals(Arrays.asList(4), highlighted(panel));
    }

    @Test
    public void tappedEmojisAreCommittedRecordedAndCloseThePanel() throws Exception {
        ImeHost host = openPanel();
        host.press('a');
        tapEmoji(host, 1);
        // The emoji at index 1 on the first page is two code points; the test expects it committed
        // after the "a" as one string.
        String thumbsUpTone = new String(Character.toChars(0x1F44D)) + new String(Character.toChars(0x1F3FB));
        assertEquals("a" + thumbsUpTone, host.text());
        assertEquals(false, panelShown(host.ime.keyboardHolder));

        host.press(-123456);
        ((ViewPager) host.ime.keyboardHolder.rootView.findViewById(R.id.viewEmoji)).setCurrentItem(6, false);
        ShadowLooper.idleMainLooper();
        tapEmoji(host, 2);
        assertEquals("a" + thumbsUpTone + "\u263a", host.text());
        // emojiList keeps the tapped emoji in the order they were tapped.
        assertEquals(Arrays.asList(thumbsUpTone, "\u263a"), host.ime.keyboardHolder.emojiList);
    }

    @Test
    public void deleteRemovesAWholeEmojiInOnePress() throws Exception {
        ImeHost host = openPanel();
        host.press('a');
        tapEmoji(host, 0);
        host.press(-123456);
        tapEmoji(host, 1);
        // The first delete removes the whole two-code-point emoji (four chars), the second removes
        // the surrogate pair left before it, and the third removes the "a".
        host.press(Keyboard.KEYCODE_DELETE);
        assertEquals("a" + new String(Character.toChars(0x1F44D)), host.text());
        host.press(Keyboard.KEYCODE_DELETE);
        assertEquals("a", host.text());
        host.press(Keyboard.KEYCODE_DELETE);
        assertEquals("", host.text());
    }

    @Test
    public void aPanelBuiltAgainWhenTheDeviceTurnsHasItsOwnTabsAndPages() throws Exception {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, 0);
        ThemedKeyboardPanel first = host.ime.keyboardHolder;
        // A landscape configuration must give a new panel object; the wait ends only when the new
        // panel's pager has an adapter.
        RuntimeEnvironment.setQualifiers("+land");
        host.ime.onConfigurationChanged(host.ime.getResources().getConfiguration());
        ImeHost.waitFor(() -> host.ime.keyboardHolder != first
                && ((ViewPager) host.ime.keyboardHolder.rootView.findViewById(R.id.viewEmoji)).getAdapter() != null);
        host.press(-123456);
        // The rebuilt panel has the same number of tabs as the first, and a tap commits the same
        // emoji as on the first panel.
        assertEquals(TAB_ICONS.length, ((LinearLayout) host.ime.keyboardHolder.rootView.findViewById(R.id.scrollViewEmoji)).getChildCount());
        tapEmoji(host, 1);
        assertEquals(new String(Character.toChars(0x1F44D)) + new String(Character.toChars(0x1F3FB)), host.text());
    }
}
