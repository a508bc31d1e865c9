/*
 * Drives SettingActivity through its six pager tabs and checks what each page writes to the
 * AppPreferences SharedPreferences and to the static SettingActivity.softInputShown flag. Pages
 * come from the ViewPager's adapter; grids are measured and laid out by hand so their items have
 * view holders, and after a click they are laid out again to show the new check mark. Stored
 * values that can lag behind a tap are checked through ImeHost.waitFor, and the image pick path
 * runs DexterActivity for the storage permission before the chooser result is delivered.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.color.picker.ColorPickerView;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.emoji.BaseFragment;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.theme.AppPreferences;
import com.karumi.dexter.DexterActivity;
import com.telmevio.dialog.ColorPickerBuilder;
import com.telmevio.slider.AlphaSlider;
import com.telmevio.slider.LightnessSlider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Asset URL prefix for the image grid; a stored image background is this prefix plus a file
     * name.
     */
    private static final String IMAGES = "file:///android_asset/ImageBackgrounds/";

    private SettingActivity activity;
    private SharedPreferences prefs;

    @Before
    public void clearFlag() {
        // The flag is static, so it is cleared before every test to keep one test's value out of
        // the next.
        SettingActivity.softInputShown = false;
        prefs = new AppPreferences(RuntimeEnvironment.getApplication()).prefs;
    }

    private void launch() {
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private BaseFragment page(int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // The page is selected and the looper idled before the fragment is returned, so its view
        // exists when the tests call getView.
        pager.setCurrentItem(index);
        ShadowLooper.idleMainLooper();
        return (BaseFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private static RecyclerView grid(Fragment fragment, int id) {
        RecyclerView grid = (RecyclerView) fragment.getView().findViewById(id);
        // Exact 1080 by 4000 specs let the grid lay out and bind the items the tests reach, which
        // findViewHolderForAdapterPosition needs.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid;
    }

    private static View item(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapItem(RecyclerView grid, int position) {
        item(grid, position).performClick();
        // Laying the grid out again after the click rebinds the items so checked reads the new
        // marks.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
    }

    private static boolean checked(RecyclerView grid, int position) {
        // An item counts as selected only when its ck view is VISIBLE; GONE and INVISIBLE both
        // read as unselected.
        return item(grid, position).findViewById(R.id.ck).getVisibility() == View.VISIBLE;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static String family(TextView view) {
        return ((ShadowTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }

    @Test
    public void sixTabsInOrderAndBackHidesTheKeyboardFirst() {
        launch();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList(activity.getString(R.string.general), activity.getString(R.string.backgroundimage),
                activity.getString(R.string.giftbackground), activity.getString(R.string.font),
                activity.getString(R.string.fontcolor), activity.getString(R.string.backgroundcolor)), titles);
        ViewGroup tabStrip = (ViewGroup) tabs.getChildAt(0);
        TextView firstTabText = null;
        // Scans the first tab's children for a TextView; the last one found is kept.
        for (int i = 0; i < ((ViewGroup) tabStrip.getChildAt(0)).getChildCount(); i++) {
            if (((ViewGroup) tabStrip.getChildAt(0)).getChildAt(i) instanceof TextView) {
                firstTabText = (TextView) ((ViewGroup) tabStrip.getChildAt(0)).getChildAt(i);
            }
        }
        assertTrue(family(firstTabText).contains("SF-UI-Text-Regular.otf"));

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        tabs.getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());
        // Selecting tab 0 while the flag is set must clear it.
        SettingActivity.softInputShown = true;
        tabs.getTabAt(0).select();
        assertFalse("page 0 hides the keyboard", SettingActivity.softInputShown);

        // The first back press only clears the flag and does not finish; the second finishes.
        SettingActivity.softInputShown = true;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(SettingActivity.softInputShown);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void generalSwitchesShowAndFlipTheirOwnValues() {
        // autocase starts true and the others fall back to false, so flipping them in order leaves
        // autocase false and every later key true.
        prefs.edit().putBoolean("autocase", true).commit();
        launch();
        View page = page(0).getView();
        int[] ids = {R.id.sAutoCase, R.id.sPredetion, R.id.sShowSymbol, R.id.sShowRowNumber, R.id.sVibartor};
        String[] keys = {"autocase", "prediction", "symbols", "number", "vibartor"};
        for (int i = 0; i < ids.length; i++) {
            ImageView toggle = (ImageView) page.findViewById(ids[i]);
            boolean before = prefs.getBoolean(keys[i], false);
            assertEquals(before ? R.drawable.switch_on : R.drawable.switch_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
            toggle.performClick();
            assertEquals(!before, prefs.getBoolean(keys[i], false));
            assertEquals(!before ? R.drawable.switch_on : R.drawable.switch_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
            for (int j = 0; j < i; j++) {
                // At i = 3, for example, autocase must read false and prediction and symbols true,
                // which is what j != 0 gives.
                assertEquals("an earlier switch kept its value", j != 0, prefs.getBoolean(keys[j], false));
            }
        }
        SettingActivity.softInputShown = true;
        // A touch on the general page's root layout, here at (500, 1500), must clear the flag.
        touch(page.findViewById(R.id.rltRootGeneral), MotionEvent.ACTION_DOWN, 500, 1500);
        assertFalse(SettingActivity.softInputShown);
    }

    @Test
    public void imageTapStoresTheBackgroundAndEveryFourthAsksForTheInterstitial() throws Exception {
        new AppPreferences(RuntimeEnvironment.getApplication()).setBackgroundColor(Color.RED);
        // A red colour and a video are stored first so the test can see an image pick reset the
        // colour to 0 and the video to "".
        prefs.edit().putString("video", "content://video").putString("imgBackground_keyboard", IMAGES + "19.jpeg").commit();
        launch();
        RecyclerView grid = grid(page(1), R.id.rImg);
        assertEquals(activity.getAssets().list("ImageBackgrounds").length, grid.getAdapter().getItemCount());
        // Position 0 is checked because 19.jpeg is stored; tapping position 1 must store 20.jpeg.
        assertTrue(checked(grid, 0));

        tapItem(grid, 1);
        assertTrue(checked(grid, 1));
        assertFalse(checked(grid, 0));
        ImeHost.waitFor(() -> (IMAGES + "20.jpeg").equals(prefs.getString("imgBackground_keyboard", "")) && SettingActivity.softInputShown);
        assertEquals(0, prefs.getInt("bgcolor_keyboard", -1));
        assertEquals("", prefs.getString("video", null));

        // Counting this test's taps, the first three log nothing under "TAG" and the fourth logs
        // that the interstitial was not loaded.
        tapItem(grid, 0);
        tapItem(grid, 1);
        assertTrue(ShadowLog.getLogsForTag("TAG").isEmpty());
        tapItem(grid, 0);
        assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("TAG").get(0).msg);
        ImeHost.waitFor(() -> (IMAGES + "19.jpeg").equals(prefs.getString("imgBackground_keyboard", "")));
    }

    @Test
    public void pickedImageIsStoredOnceStorageIsGranted() throws Exception {
        // Storage is granted up front; the second idle also runs messages delayed by up to one
        // second.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        Fragment fragment = page(1);
        fragment.getView().findViewById(R.id.imgPick).performClick();
        // The pick starts DexterActivity from the application, so the test builds and runs it with
        // that intent itself.
        Intent dexter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<DexterActivity> permission = Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        permission.pause().stop().destroy();

        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // A successful pick stores the returned URI as the background, shows "Success!" and sets
        // the flag.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked.png")));
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        assertEquals("content://media/picked.png", prefs.getString("imgBackground_keyboard", ""));
        assertTrue(SettingActivity.softInputShown);
    }

    @Test
    public void deniedStoragePermissionShowsItsToast() {
        launch();
        page(1).getView().findViewById(R.id.imgPick).performClick();
        Intent dexter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<DexterActivity> permission = Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(permission.get()).getLastRequestedPermission();
        // The permission activity's pending request is answered under its own request code with
        // one DENIED result.
        permission.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        permission.pause().stop().destroy();
        assertEquals("Photos, media and files access is needed to saved and share picture", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Drains every activity started for result after the one-second wait; none may be the
        // chooser.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals("no chooser opens", Intent.ACTION_CHOOSER, started.intent.getAction());
        }
    }

    @Test
    public void gifTapStoresTheBackgroundAndACancelLeavesTheKeyboard() throws Exception {
        launch();
        Fragment fragment = page(2);
        RecyclerView grid = grid(fragment, R.id.rGif);
        assertEquals(activity.getAssets().list("GifBackgrounds").length, grid.getAdapter().getItemCount());
        tapItem(grid, 1);
        assertTrue(checked(grid, 1));
        // The expected value uses the second asset name in list order, the order the grid must use
        // too.
        String second = "file:///android_asset/GifBackgrounds/" + activity.getAssets().list("GifBackgrounds")[1];
        ImeHost.waitFor(() -> second.equals(prefs.getString("imgBackground_keyboard", "")) && SettingActivity.softInputShown);

        SettingActivity.softInputShown = false;
        // A cancelled result with request code 1 must neither set the flag nor change the stored
        // GIF.
        fragment.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertFalse(SettingActivity.softInputShown);
        assertEquals(second, prefs.getString("imgBackground_keyboard", ""));
    }

    @Test
    public void fontGridPreviewsEachFontAndStoresTheTappedOne() throws Exception {
        launch();
        RecyclerView grid = grid(page(3), R.id.RecyclerViewFont);
        String[] fonts = activity.getAssets().list("fonts");
        assertEquals(fonts.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < fonts.length; i++) {
            assertTrue(family((TextView) item(grid, i).findViewById(R.id.tvFont)).endsWith(fonts[i]));
            // With nothing stored, only fonts/Poppins-Regular.ttf is checked.
            assertEquals(("fonts/" + fonts[i]).equals("fonts/Poppins-Regular.ttf"), checked(grid, i));
        }
        // Picks a font other than the checked default: index 0, or index 1 when index 0 is
        // Poppins-Regular.ttf.
        int other = fonts[0].equals("Poppins-Regular.ttf") ? 1 : 0;
        tapItem(grid, other);
        assertTrue(checked(grid, other));
        ImeHost.waitFor(() -> ("fonts/" + fonts[other]).equals(prefs.getString("font", "")));
    }

    @Test
    public void swatchTapsStoreTheFontColourAndTheBackgroundColour() throws Exception {
        prefs.edit().putString("video", "content://video").commit();
        launch();
        RecyclerView fontColors = grid(page(4), R.id.rColor);
        // Twelve swatches; position 2 must store color3, and on the background page position 8
        // must store color9.
        assertEquals(12, fontColors.getAdapter().getItemCount());
        // White at position 1 here and black at position 0 below are the marks when neither colour
        // is stored.
        assertTrue("white is the saved font colour", checked(fontColors, 1));
        tapItem(fontColors, 2);
        assertTrue(checked(fontColors, 2));
        assertFalse(checked(fontColors, 1));
        ImeHost.waitFor(() -> prefs.getInt("font_color_keyboard", 0) == activity.getResources().getColor(R.color.color3));

        RecyclerView backgrounds = grid(page(5), R.id.rColor);
        assertTrue("black is the saved background colour", checked(backgrounds, 0));
        tapItem(backgrounds, 8);
        // The three values are stored one after another on the app's thread: the video is last.
        ImeHost.waitFor(() -> "".equals(prefs.getString("video", null)));
        assertEquals(activity.getResources().getColor(R.color.color9), prefs.getInt("bgcolor_keyboard", 0));
        // Picking a background colour must also clear the stored image.
        assertEquals("", prefs.getString("imgBackground_keyboard", null));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, parent before children, returning the first view of the type or null; it
        // reaches the picker widgets inside the dialog without ids.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void moreColorsPickerStoresExactlyThePickedColour() throws Exception {
        launch();
        page(5).getView().findViewById(R.id.tvMoreColors).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        ColorPickerView wheel = find(root, ColorPickerView.class);
        LightnessSlider lightness = find(root, LightnessSlider.class);
        AlphaSlider alpha = find(root, AlphaSlider.class);
        assertTrue(wheel.getWidth() > 0 && lightness.getWidth() > 0 && alpha.getWidth() > 0);

        // A down and an up at the wheel's right edge, halfway down, must select red.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() - 1, wheel.getHeight() / 2f);
        touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() - 1, wheel.getHeight() / 2f);
        assertEquals(Color.RED, wheel.getSelectedColor());
        // The lightness slider is laid out at half its width, then touched at the middle of that
        // new width.
        lightness.layout(lightness.getLeft(), lightness.getTop(), lightness.getLeft() + lightness.getWidth() / 2, lightness.getBottom());
        touch(lightness, MotionEvent.ACTION_DOWN, lightness.getWidth() / 2f, lightness.getHeight() / 2f);
        touch(alpha, MotionEvent.ACTION_DOWN, alpha.getWidth() / 2f, alpha.getHeight() / 2f);
        int picked = wheel.getSelectedColor();
        // Alpha and red must each land within 3 of 128, and green must stay 0.
        assertEquals(128, Color.alpha(picked), 3);
        assertEquals(128, Color.red(picked), 3);
        assertEquals(0, Color.green(picked));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button must store exactly the picked int as the background colour.
        ImeHost.waitFor(() -> prefs.getInt("bgcolor_keyboard", 0) == picked);

        page(4).getView().findViewById(R.id.tvMoreColors).performClick();
        ShadowLooper.idleMainLooper();
        Dialog cancelled = ShadowDialog.getLatestDialog();
        ((AlertDialog) cancelled).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(cancelled.isShowing());
        // After a cancel, font_color_keyboard must stay unset; the short sleep gives a late store
        // time to show before the check.
        Thread.sleep(100);
        assertEquals(-1, prefs.getInt("font_color_keyboard", -1));
        // A builder given nothing but the activity must build and show without throwing, since any
        // exception fails the test.
        ColorPickerBuilder.create(activity).build().show();
    }

    @Test
    public void testFieldRequestsKeepTheFlagAndAnAdHidesTheKeyboard() throws Exception {
        launch();
        BaseFragment fragment = page(3);
        fragment.showKeyboard();
        assertTrue(SettingActivity.softInputShown);
        fragment.hideKeyboard();
        assertFalse(SettingActivity.softInputShown);

        // adShowing is private, so reflection sets it; with it true, showKeyboard must leave the
        // flag false even though it was set just before.
        Field adShowing = BaseFragment.class.getDeclaredField("adShowing");
        adShowing.setAccessible(true);
        adShowing.set(fragment, true);
        SettingActivity.softInputShown = true;
        fragment.showKeyboard();
        assertFalse(SettingActivity.softInputShown);
    }
}
