package com.galbenia.blackpinkkeyboard.keyboardtheme.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.theme.AppPreferences;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.view.CustomTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Setup screen with three steps: enable this keyboard, make it the default input method, then open
 * settings.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    Dialog noteDialog;
    private LinearLayout enableKeyboardButton;
    private TextView enableKeyboardText;
    private LinearLayout chooseDefaultButton;
    private TextView chooseDefaultText;
    private RelativeLayout goSettingButton;
    private TextView goSettingText;
    private ImageView letStartImage;
    private InputMethodManager inputMethodManager;
    private AppPreferences preferences;
    public InterstitialAd interstitialAd;

    public final int requestEnable = 1;
    public final int requestChooseDefault = 2;
    private String enabledInputMethods;
    private String defaultInputMethod;

    /**
     * Both values are snapshots and must be reloaded after returning from system settings, or the
     * checks below see old state.
     */
    private void loadInputMethodState() {
        enabledInputMethods = inputMethodManager.getEnabledInputMethodList().toString();
        defaultInputMethod = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    /**
     * Matches the package name inside the string form of the enabled list. As a side effect it
     * restyles the enable button.
     */
    private boolean isKeyboardEnabled() {
        if (enabledInputMethods.contains(getPackageName())) {
            enableKeyboardButton.setBackgroundResource(R.drawable.div_enable);
            enableKeyboardText.setTextColor(getResources().getColor(R.color.white));
            return true;
        } else {
            enableKeyboardText.setTextColor(getResources().getColor(R.color.color_c5c0d4));
            enableKeyboardButton.setBackgroundResource(R.drawable.div_nomal);
            return false;
        }
    }

    /**
     * Matches the package name inside the default input method id. As a side effect it restyles
     * the choose-default button.
     */
    private boolean isDefaultKeyboard() {
        if (defaultInputMethod.contains(getPackageName())) {
            chooseDefaultButton.setBackgroundResource(R.drawable.div_enable);
            chooseDefaultText.setTextColor(getResources().getColor(R.color.white));
            return true;
        } else {
            chooseDefaultText.setTextColor(getResources().getColor(R.color.color_c5c0d4));
            chooseDefaultButton.setBackgroundResource(R.drawable.div_nomal);
            return false;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code other than requestEnable is handled as the choose-default result.
        if (requestCode == requestEnable) {
            loadInputMethodState();
            if (isKeyboardEnabled()) {
                enableKeyboardButton.setEnabled(true);
                goSettingButton.setEnabled(false);
            }
        } else {
            loadInputMethodState();
            if (isDefaultKeyboard()) {
                goSettingButton.setEnabled(true);
                goSettingButton.setBackgroundResource(R.drawable.div_enable);
                goSettingText.setTextColor(getResources().getColor(R.color.white));
                letStartImage.setVisibility(View.VISIBLE);
            } else {
                // Settings stay disabled until this keyboard is the default input method.
                Toast.makeText(this, getString(R.string.error_choose), Toast.LENGTH_SHORT).show();
                goSettingButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        Intent intent = null;
        int request = 0;
        switch (v.getId()) {
            case R.id.lnlEnableKeyboardNow:
                intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                Intent.createChooser(intent, "Enable " + getString(R.string.app_name));
                request = requestEnable;
                break;
            case R.id.lnlChooseDefault:
                intent = ChooseKeyboard.createIntent(MainActivity.this);
                request = requestChooseDefault;
                break;
            case R.id.lnlGoSetting:
                // Settings opens first, and this activity finishes on this path whatever the ad
                // state is.
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                finish();
                break;
        }
        // Only the two setup buttons set a request code; the settings button has already started
        // its own screen.
        if (request != 0) {
            startActivityForResult(intent, request);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        preferences = new AppPreferences(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Must run before isKeyboardEnabled and isDefaultKeyboard below, which read these strings.
        loadInputMethodState();

        enableKeyboardButton = (LinearLayout) findViewById(R.id.lnlEnableKeyboardNow);
        chooseDefaultButton = (LinearLayout) findViewById(R.id.lnlChooseDefault);
        goSettingButton = (RelativeLayout) findViewById(R.id.lnlGoSetting);
        enableKeyboardText = (TextView) findViewById(R.id.tvEnableKeyboardNow);
        chooseDefaultText = (TextView) findViewById(R.id.tvChooseDefault);
        goSettingText = (TextView) findViewById(R.id.tvGoSetting);
        letStartImage = (ImageView) findViewById(R.id.imgLetStart);

        enableKeyboardButton.setOnClickListener(this);
        chooseDefaultButton.setOnClickListener(this);
        goSettingButton.setOnClickListener(this);

        // The note appears only on first launch, and the flag is cleared right after it is shown.
        // Because the dialog is not cancelable, only its OK button closes it.
        if (preferences.prefs.getBoolean("first_open_App", true)) {
            noteDialog = new Dialog(this, R.style.Theme_Dialog);
            noteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noteDialog.setContentView(R.layout.dialog_note);
            noteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noteDialog.setCancelable(false);
            CustomTextView tvOKNext = (CustomTextView) noteDialog.findViewById(R.id.tvOkNext);
            tvOKNext.setOnClickListener(new NoteOkClickListener(this));
            noteDialog.show();
            preferences.prefs.edit().putBoolean("first_open_App", false).apply();
        }


        // isDefaultKeyboard runs only if isKeyboardEnabled returns true, so otherwise the
        // choose-default button keeps its layout styling.
        if (isKeyboardEnabled() && isDefaultKeyboard()) {
            goSettingButton.setEnabled(true);
            goSettingButton.setBackgroundResource(R.drawable.div_enable);
            goSettingText.setTextColor(getResources().getColor(R.color.white));
            letStartImage.setVisibility(View.VISIBLE);
        } else {
            goSettingButton.setEnabled(false);
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.id_full));
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequestInterstitial);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("resum", "run");
    }

    /**
     * OK handler for the first-launch note dialog, which back cannot dismiss.
     */
    static final class NoteOkClickListener implements View.OnClickListener {
        final MainActivity activity;

        NoteOkClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.noteDialog.cancel();
        }
    }
}
