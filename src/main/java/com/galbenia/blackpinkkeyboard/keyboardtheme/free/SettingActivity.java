package com.galbenia.blackpinkkeyboard.keyboardtheme.free;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.emoji.FontFragment;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.emoji.GeneralSettingsFragment;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.emoji.GifBackgroundFragment;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.emoji.ImageBackgroundFragment;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.emoji.KeyColorFragment;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.emoji.SettingsPagerAdapter;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.emoji.TextColorFragment;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.theme.AppPreferences;

/**
 * Tabbed settings screen with one tab per fragment added in onCreate.
 */
public class SettingActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    public AppPreferences preferences;
    private InputMethodManager inputMethodManager;
    private GeneralSettingsFragment generalFragment = new GeneralSettingsFragment();
    private KeyColorFragment backgroundColorFragment = new KeyColorFragment();
    private ImageBackgroundFragment backgroundImageFragment = new ImageBackgroundFragment();
    private TextColorFragment fontColorFragment = new TextColorFragment();
    private GifBackgroundFragment gifBackgroundFragment = new GifBackgroundFragment();
    private FontFragment fontFragment = new FontFragment();
    private SettingsPagerAdapter pagerAdapter;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Static, so the flag is shared by all instances and any other class. hideKeyboard always
     * clears it.
     */
    public static boolean softInputShown;

    @Override
    public void onBackPressed() {
        // When the flag is set, a back press only hides the soft keyboard; a later press closes
        // the screen.
        if (softInputShown) {
            softInputShown = false;
            hideKeyboard();
        } else
            finish();
    }

    @Override
    public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
    }

    @Override
    public void onPageSelected(final int position) {
        if (position == 0) {
            hideKeyboard();
        }
    }

    @Override
    public void onPageScrollStateChanged(final int arg0) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_activity);
        preferences = new AppPreferences(this);
        // Resets softInputShown even when no view has focus yet.
        hideKeyboard();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Tabs follow the addFragment order: general, background image, gif background, font, font
        // color, background color.
        pagerAdapter = new SettingsPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(generalFragment,
                getString(R.string.general));
        pagerAdapter.addFragment(backgroundImageFragment,
                getString(R.string.backgroundimage));
        pagerAdapter.addFragment(gifBackgroundFragment,
                getString(R.string.giftbackground));
        pagerAdapter.addFragment(fontFragment, getString(R.string.font));
        pagerAdapter.addFragment(fontColorFragment,
                getString(R.string.fontcolor));
        pagerAdapter.addFragment(backgroundColorFragment,
                getString(R.string.backgroundcolor));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        tabLayout.setupWithViewPager(viewPager);
        // A limit of 6 covers all five other pages, so no page is destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(6);

        Typeface type = Typeface.createFromAsset(getAssets(),
                "fonts/SF-UI-Text-Regular.otf");
        // Walks TabLayout's child views to set the font on each tab's TextView. It must run after
        // setupWithViewPager has created the tabs.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    TextView textView = ((TextView) tabViewChild);
                    textView.setTypeface(type);
                    // The unit defaults to scaled pixels, so this is 50sp.
                    textView.setTextSize(50);
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("show input setting", "run");
    }

    /**
     * The flag is cleared before the focus check, so it is false afterwards even when nothing is
     * hidden.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        softInputShown = false;
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("hide input setting", "run");

    }

}
