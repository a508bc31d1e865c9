/*
 * Builds and drives the keyboard input view. The constructor inflates the layout, wires the delete
 * and keyboard buttons, builds six keyboard layouts from XML and picks one from the number and
 * symbol settings. initTheme then reloads the theme drawables, gives the chosen layout to the key
 * view, sizes the background and emoji area to its height, applies a video, image or colour
 * background, and posts a one-time build of the emoji tabs to the main handler. The emoji tabs and
 * pager stay in step because tab clicks and page changes both call selectEmojiTab. Holding delete
 * repeats deletions through a handler loop that reposts itself every 100 ms.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.R;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.SimpleIME;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.emoji.EmojiPagerAdapter;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.theme.KeyboardUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public final class ThemedKeyboardPanel implements ViewPager.OnPageChangeListener{

    private Context context;
    private SimpleIME ime;
    /**
     * Receives key events from keyboardView and also performs the delete and vibrate actions for
     * the extra buttons.
     */
    public KeyboardActionHandler keyListener;
    /**
     * selectKeyboard chooses among the four qwerty variants.
     */
    public ThemedKeyboard qwertyKeyboard, qwertyNumKeyboard, qwertySymKeyboard, qwertySymNumKeyboard,
            symbolsKeyboard, symbolsShiftKeyboard;
    private ImageView keyboardButton;
    private ImageView deleteButton;
    /**
     * selectKeyboard sets selectedKeyboard and currentKeyboard to the same layout, and initTheme
     * shows currentKeyboard.
     */
    public ThemedKeyboard selectedKeyboard;
    public ThemedKeyboard currentKeyboard;
    public ArrayList<String> emojiList = new ArrayList<>();
    private ArrayList<String> emojiNames = new ArrayList<>();
    /**
     * Keyed by fixed names such as "keybg" and "shiftlock", and refilled from the saved theme on
     * every initTheme.
     */
    public HashMap<String, Drawable> themeDrawables = new HashMap<>();
    private HorizontalScrollView emojiTabScroll;
    private LinearLayout emojiTabs;
    ViewPager emojiPager;
    public FrameLayout innerBackground;
    public ImageView innerImage, loadingImage;
    /**
     * Stays null until the posted emoji build runs; it then has one entry per folder under the
     * "emoji" assets.
     */
    private ImageView[] emojiTabIcons;
    public LatinKeyboardView keyboardView;
    public View rootView;
    public RelativeLayout emojiContainer;
    public FrameLayout keyboardContainer;
    /**
     * emojiLoaded belongs to each panel, while keyHeld is static and shared by every panel in the
     * process. Once a panel's emojiLoaded is true, no later initTheme call on it builds the emoji
     * tabs again.
     */
    public boolean emojiLoaded = false;
    public static boolean keyHeld = true;
    /**
     * Null until a video background is applied; each video apply replaces it with a new view.
     */
    public AspectVideoView videoView;

    /**
     * Field initializers, including handler, deleteRunnable and both listeners, run before this
     * body, so the listeners passed to the buttons below are already set.
     */
    public ThemedKeyboardPanel(Context context, SimpleIME ime) {
        this.context = context;
        this.ime = ime;
        keyListener = new KeyboardActionHandler(ime);
        rootView = this.ime.getLayoutInflater().inflate(R.layout.keyboard, null);

        innerBackground = (FrameLayout) this.rootView.findViewById(R.id.innerbg);
        innerImage = (ImageView) this.rootView.findViewById(R.id.innerimg);
        emojiContainer = (RelativeLayout) this.rootView.findViewById(R.id.emojiContainer);
        emojiPager = (ViewPager) this.rootView.findViewById(R.id.viewEmoji);
        emojiTabScroll = (HorizontalScrollView) this.rootView.findViewById(R.id.s);
        emojiTabs = (LinearLayout) this.rootView.findViewById(R.id.scrollViewEmoji);
        keyboardButton = (ImageView) this.rootView.findViewById(R.id.iKeyboard);
        deleteButton = (ImageView) this.rootView.findViewById(R.id.iDel);
        keyboardView = (LatinKeyboardView) this.rootView.findViewById(R.id.keyboard);
        keyboardContainer = (FrameLayout) this.rootView.findViewById(R.id.lnContainer);
        loadingImage = (ImageView) this.rootView.findViewById(R.id.loadding);

        keyboardButton.setOnClickListener(iconClickListener);
        deleteButton.setOnTouchListener(deleteTouchListener);
        // Turns off key preview popups.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this.keyListener);

        qwertyKeyboard = new ThemedKeyboard(this.context, R.xml.qwerty);
        qwertyNumKeyboard = new ThemedKeyboard(this.context, R.xml.qwerty_num);
        qwertySymKeyboard = new ThemedKeyboard(this.context, R.xml.qwerty_sym);
        qwertySymNumKeyboard = new ThemedKeyboard(this.context, R.xml.qwerty_sym_num);
        symbolsKeyboard = new ThemedKeyboard(this.context, R.xml.symbols);
        symbolsShiftKeyboard = new ThemedKeyboard(this.context, R.xml.symbols_shift);

        // selectKeyboard must come first: initTheme("") does not choose a layout and relies on
        // currentKeyboard already being set.
        selectKeyboard();
        initTheme("");
    }

    private void applyThemeDrawables() {
        this.themeDrawables.clear();
        // The theme is a style resource id saved in preferences, with BlackStyle as the default
        // when none was saved.
        int theme = this.ime.keyboardSettings.prefs.getInt("theme", R.style.BlackStyle);
        // Each of the eleven entries is resolved again from the theme's attributes, so a theme
        // change takes effect on the next initTheme.
        this.themeDrawables.put("keybg", KeyboardUtils.getDrawableFromAttr(this.context, theme, R.attr.key_bg));
        this.themeDrawables.put("actionbg", KeyboardUtils.getDrawableFromAttr(this.context, theme, R.attr.action_bg));
        this.themeDrawables.put("spacebg", KeyboardUtils.getDrawableFromAttr(this.context, theme, R.attr.space_bg));
        this.themeDrawables.put("space", KeyboardUtils.getDrawableFromAttr(this.context, theme, R.attr.space));
        this.themeDrawables.put("del", KeyboardUtils.getDrawableFromAttr(this.context, theme, R.attr.del));
        this.themeDrawables.put("enter", KeyboardUtils.getDrawableFromAttr(this.context, theme, R.attr.enter));
        this.themeDrawables.put("search", KeyboardUtils.getDrawableFromAttr(this.context, theme, R.attr.search));
        this.themeDrawables.put("set", KeyboardUtils.getDrawableFromAttr(this.context, theme, R.attr.set));
        this.themeDrawables.put("emoji", KeyboardUtils.getDrawableFromAttr(this.context, theme, R.attr.emoji));
        this.themeDrawables.put("shift", KeyboardUtils.getDrawableFromAttr(this.context, theme, R.attr.shift));
        this.themeDrawables.put("shiftlock", KeyboardUtils.getDrawableFromAttr(this.context, theme, R.attr.shift_lock));
    }

    private void selectKeyboard() {
        // Both settings on gives qwertySymNumKeyboard, numbers only gives qwertyNumKeyboard,
        // symbols only gives qwertySymKeyboard, and neither gives qwertyKeyboard.
        selectedKeyboard = ime.keyboardSettings.isNumberEnabled() && ime.keyboardSettings.isSymbolsEnabled() ? qwertySymNumKeyboard :
                ime.keyboardSettings.isNumberEnabled() ? qwertyNumKeyboard :
                        ime.keyboardSettings.isSymbolsEnabled() ? qwertySymKeyboard :
                                qwertyKeyboard;
        this.currentKeyboard = selectedKeyboard;
    }

    /**
     * Requires emojiTabIcons to be built already, with at least as many entries as emojiNames.
     * Scrolls 100 px per position (an 80 px tab and its two 10 px margins), so tab 3 scrolls to
     * x = 300. Only positions 0 to 8 have icons; any later tab keeps whatever image it had.
     */
    final void selectEmojiTab(int position) {
        this.emojiTabScroll.scrollTo(position * 100, 0);
        // Every tab first gets its plain "_n" image, and the switch below then gives only the
        // selected tab its highlighted image, so at most one of the first nine tabs stands out.
        for (int i = 0; i < this.emojiNames.size(); i++) {
            switch (i) {
                case 0:
                    this.emojiTabIcons[i].setImageResource(R.drawable.emoji_body_n);
                    break;
                case 1:
                    this.emojiTabIcons[i].setImageResource(R.drawable.emoji_couple_n);
                    break;
                case 2:
                    this.emojiTabIcons[i].setImageResource(R.drawable.emoji_flags_n);
                    break;
                case 3:
                    this.emojiTabIcons[i].setImageResource(R.drawable.emoji_house_n);
                    break;
                case 4:
                    this.emojiTabIcons[i].setImageResource(R.drawable.emoji_natural_n);
                    break;
                case 5:
                    this.emojiTabIcons[i].setImageResource(R.drawable.emoji_object_n);
                    break;
                case 6:
                    this.emojiTabIcons[i].setImageResource(R.drawable.emoji_people_n);
                    break;
                case 7:
                    this.emojiTabIcons[i].setImageResource(R.drawable.emoji_sport_n);
                    break;
                case 8:
                    this.emojiTabIcons[i].setImageResource(R.drawable.emoji_symbol_n);
                    break;
            }
        }
        switch (position) {
            case 0:
                this.emojiTabIcons[position].setImageResource(R.drawable.emoji_body);
                break;
            case 1:
                this.emojiTabIcons[position].setImageResource(R.drawable.emoji_couple);
                break;
            case 2:
                this.emojiTabIcons[position].setImageResource(R.drawable.emoji_flags);
                break;
            case 3:
                this.emojiTabIcons[position].setImageResource(R.drawable.emoji_house);
                break;
            case 4:
                this.emojiTabIcons[position].setImageResource(R.drawable.emoji_natural);
                break;
            case 5:
                this.emojiTabIcons[position].setImageResource(R.drawable.emoji_object);
                break;
            case 6:
                this.emojiTabIcons[position].setImageResource(R.drawable.emoji_people);
                break;
            case 7:
                this.emojiTabIcons[position].setImageResource(R.drawable.emoji_sport);
                break;
            case 8:
                this.emojiTabIcons[position].setImageResource(R.drawable.emoji_symbol);
                break;
        }
    }

    /**
     * Required by ViewPager.OnPageChangeListener; scroll state changes need no handling.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    /**
     * Required by the interface; only page selection updates the tabs.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // Highlights the tab of the emoji page that was selected.
    @Override
    public final void onPageSelected(int position) {
        selectEmojiTab(position);
    }

    /**
     * Chooses the background by priority: a non-empty video setting wins, then a non-empty image
     * setting, then a plain colour. Both settings must be non-null, because length() is called on
     * them.
     */
    public final void applyBackground(final FrameLayout.LayoutParams params) {
        String bgVideo = this.ime.keyboardSettings.getVideo();
        Log.e("bg video get", bgVideo);
        if (bgVideo.length() > 0) {
            this.loadingImage.setVisibility(View.VISIBLE);
            Glide.with(this.context).load(R.drawable.loadgif).into(this.loadingImage);
            // Clears the previous video view first, so the container holds only the new one.
            this.keyboardContainer.removeAllViews();
            keyboardContainer.setLayoutParams(params);
            this.videoView = new AspectVideoView(this.context);
            this.videoView.setVideoSize(params.width, params.height);
            Log.e("videoview create", "run");
            Uri uri = Uri.parse(bgVideo);
            videoView.setVisibility(View.VISIBLE);
            this.innerBackground.setVisibility(View.GONE);
            this.innerImage.setVisibility(View.GONE);
            videoView.setVideoURI(uri);
            this.keyboardContainer.addView(videoView);
            videoView.start();
            this.loadingImage.setVisibility(View.GONE);
            // Loop the background video.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    videoView.start();
                }
            });
        } else {
            String bgImage = this.ime.keyboardSettings.getImageBackground();
            Log.e("background get", String.valueOf(bgImage));
            if (bgImage.length() > 0) {
                this.innerImage.setLayoutParams(params);
                try {
                    // The ".gif" test matches anywhere in the string. Matching images load as-is
                    // so that animation can play, and others are forced to a single still bitmap
                    // with asBitmap.
                    if (bgImage.contains(".gif")) {
                        Glide.with(this.ime)
                                .load(bgImage)
                                .centerCrop()
                                .into(this.innerImage);
                    } else {
                        Glide.with(this.ime)
                                .load(bgImage)
                                .asBitmap()
                                .centerCrop()
                                .into(this.innerImage);
                    }
                    this.innerImage.setVisibility(View.VISIBLE);
                    // videoView is null when no video background was ever applied; otherwise the
                    // old video stays in the container but is hidden.
                    if (this.videoView != null) {
                        this.videoView.setVisibility(View.GONE);
                    }
                    this.innerBackground.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.innerImage.setVisibility(View.GONE);
                this.innerBackground.setVisibility(View.VISIBLE);
                try {
                    // A failure while reading or applying the colour only prints the stack trace
                    // and leaves the previous background.
                    this.innerBackground.setBackgroundColor(this.ime.keyboardSettings.getBackgroundColor());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Only "number" or "symbols", in any letter case, re-run layout selection; any other value,
     * including the empty string from the constructor, keeps currentKeyboard and only reapplies
     * theme and background.
     */
    public final void initTheme(String val) {
        Log.e("run initTheme", "run");
        if (val.equalsIgnoreCase("number") || val.equalsIgnoreCase("symbols")) {
            selectKeyboard();
        }
        applyThemeDrawables();

        // The key view is initialised with the layout before it is set, and both use
        // currentKeyboard.
        this.keyboardView.init(ime, currentKeyboard);
        this.keyboardView.setKeyboard(currentKeyboard);
        // The height comes from the current layout and is shared with the
        // emoji container, so the background and the emoji panel match the keys.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.currentKeyboard.getHeight());
        this.applyBackground(params);
        this.emojiContainer.setLayoutParams(params);
        // Built later on the main thread, which alone may change the panel's views while the
        // window lays them out. emojiLoaded is set even when listing the assets fails, so a
        // failure is not retried.
        if (!emojiLoaded) {
            // Builds the emoji category tabs from the asset folders once.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // If initTheme is called again before the first post runs, this can run twice;
                    // clearing first makes the second run rebuild the tabs instead of appending
                    // duplicates.
                    emojiNames.clear();
                    emojiTabs.removeAllViews();
                    AssetManager assetManager = context.getAssets();
                    try {
                        // The order of the folder names returned here fixes each tab's index and
                        // the matching pager page.
                        String[] listEmoji = assetManager.list("emoji");
                        emojiTabIcons = new ImageView[listEmoji.length];
                        for (int i = 0; i < listEmoji.length; i++) {
                            // A final copy of i for the click listener below.
                            final int index = i;
                            emojiNames.add(listEmoji[i]);
                            emojiTabIcons[i] = new ImageView(context);
                            emojiTabIcons[i].setId(i);
                            // The 80 px tab width and its margins make the 100 px step
                            // selectEmojiTab uses when scrolling.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(80, LinearLayout.LayoutParams.MATCH_PARENT);
                            layoutParams.gravity = Gravity.CENTER;
                            layoutParams.setMargins(10,10,10,10);
                            emojiTabIcons[i].setLayoutParams(layoutParams);
                            // Tab 0 starts highlighted and the rest plain, which matches the pager
                            // showing page 0 when it is first given an adapter.
                            switch (i) {
                                case 0:
                                    emojiTabIcons[i].setImageResource(R.drawable.emoji_body);
                                    break;
                                case 1:
                                    emojiTabIcons[i].setImageResource(R.drawable.emoji_couple_n);
                                    break;
                                case 2:
                                    emojiTabIcons[i].setImageResource(R.drawable.emoji_flags_n);
                                    break;
                                case 3:
                                    emojiTabIcons[i].setImageResource(R.drawable.emoji_house_n);
                                    break;
                                case 4:
                                    emojiTabIcons[i].setImageResource(R.drawable.emoji_natural_n);
                                    break;
                                case 5:
                                    emojiTabIcons[i].setImageResource(R.drawable.emoji_object_n);
                                    break;
                                case 6:
                                    emojiTabIcons[i].setImageResource(R.drawable.emoji_people_n);
                                    break;
                                case 7:
                                    emojiTabIcons[i].setImageResource(R.drawable.emoji_sport_n);
                                    break;
                                case 8:
                                    emojiTabIcons[i].setImageResource(R.drawable.emoji_symbol_n);
                                    break;
                            }

                            emojiTabs.addView(emojiTabIcons[i]);
                            emojiTabIcons[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // ViewPager reports onPageSelected only when the page actually
                                    // changes, so calling selectEmojiTab directly also covers a
                                    // tap on the tab that is already shown.
                                    emojiPager.setCurrentItem(index);
                                    selectEmojiTab(index);
                                }
                            });
                        }
                    } catch (Exception e2) {
                    }
                    // The adapter gets the same emojiNames list the tabs were built from, so page
                    // i matches tab i.
                    EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(context, emojiNames, ime);
                    emojiPager.setAdapter(emojiPagerAdapter);
                    // Passes this panel to the pager. The panel implements ViewPager.OnPageChangeListener,
                    // whose onPageSelected override moves the tab highlight.
                    emojiPager.addOnPageChangeListener(ThemedKeyboardPanel.this);
                    emojiLoaded = true;
                }
            });
        }
    }

    // Repeats delete every 100 ms while the delete button is held.
    private View.OnTouchListener deleteTouchListener = new View.OnTouchListener() {
        // DOWN schedules the first delete 100 ms later, so a tap shorter than that deletes nothing
        // here; a 350 ms hold deletes at 100, 200 and 300 ms, three times in all.
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    Log.e("eventdown", "d\u01a1n");
                    keyHeld = true;
                    handler.postDelayed(deleteRunnable, 100);
                    break;
                case MotionEvent.ACTION_UP:
                // CANCEL and OUTSIDE also stop the loop, so deletion does not keep running when
                // the gesture ends without an UP.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    Log.e("eventup", "up");
                    keyHeld = false;
                    handler.removeCallbacks(deleteRunnable);
                    break;
            }
            // Consuming every event keeps the gesture coming to this listener through to its end,
            // so the UP that stops the loop is delivered.
            return true;
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the panel, so the
     * panel must be built on a thread that has a Looper; the delete loop and the emoji build both
     * run there.
     */
    private Handler handler = new Handler();
    /**
     * Reposts itself after each delete and does not check keyHeld; only the touch listener's
     * removeCallbacks ends the loop.
     */
    private Runnable deleteRunnable = new Runnable() {
        public void run() {
            // The input connection is fetched again on every repeat, so the deletes go to whatever
            // field is connected at that moment.
            keyListener.handleDelete(ime.getCurrentInputConnection());
            handler.postDelayed(this, 100);
        }
    };

    /**
     * The emoji panel over the keys; hiding it goes back to the keys.
     */
    public final EmojiView emojiView = new EmojiView();

    /**
     * hide() has the same effect as tapping the keyboard button: the emoji area is removed and the
     * keys are shown again.
     */
    public final class EmojiView {
        public void hide() {
            emojiContainer.setVisibility(View.GONE);
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener iconClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Vibrates on every click, before the id is checked and including ids that do nothing.
            keyListener.vibrate();
            // Being private, this listener is attached only inside this class, which sets it on
            // keyboardButton alone.
            switch (view.getId()) {
                case R.id.iDel:
                    keyListener.handleDelete(ime.getCurrentInputConnection());
                    return;

                case R.id.iKeyboard:
                    emojiContainer.setVisibility(View.GONE);
                    keyboardView.setVisibility(View.VISIBLE);
                    return;

                default:
                    return;
            }
        }
    };
}
