/*
 * Settings page with five on/off image switches: auto case, prediction, symbols, row numbers and
 * vibration. setupViews reads each current value from the host SettingActivity's preferences,
 * paints the matching switch and registers this fragment as the click listener for all five.
 * onClick picks the switch by view id, inverts the stored value, writes it back with apply under
 * that switch's key and repaints only that switch. Touches on the root layout hide the keyboard.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.emoji;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.R;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.SettingActivity;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.view.DrawView;

public final class GeneralSettingsFragment extends BaseFragment implements View.OnClickListener {
    private ImageView autoCaseSwitch;
    private ImageView predictionSwitch;
    private ImageView symbolsSwitch;
    private ImageView rowNumberSwitch;
    private ImageView vibrationSwitch;
    private RelativeLayout rootLayout;

    /**
     * This is the one place switch images are set, so each image shows the last value this page
     * read or wrote.
     */
    private static void setSwitchState(ImageView switchView, boolean on) {
        switchView.setImageResource(on ? R.drawable.switch_on : R.drawable.switch_off);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.general_layout;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected final void setupViews(View view) {
        // The host must be a SettingActivity or the cast throws. It is final so the touch listener
        // below can capture it.
        final SettingActivity activity = (SettingActivity) getActivity();
        activity.hideKeyboard();

        this.rootLayout = (RelativeLayout) view.findViewById(R.id.rltRootGeneral);
        this.autoCaseSwitch = (ImageView) view.findViewById(R.id.sAutoCase);
        this.predictionSwitch = (ImageView) view.findViewById(R.id.sPredetion);
        this.symbolsSwitch = (ImageView) view.findViewById(R.id.sShowSymbol);
        this.rowNumberSwitch = (ImageView) view.findViewById(R.id.sShowRowNumber);
        this.vibrationSwitch = (ImageView) view.findViewById(R.id.sVibartor);

        SettingActivity settings = (SettingActivity) getActivity();
        setSwitchState(autoCaseSwitch, settings.preferences.isAutoCaseEnabled());
        setSwitchState(predictionSwitch, settings.preferences.isPredictionEnabled());
        setSwitchState(symbolsSwitch, settings.preferences.isSymbolsEnabled());
        setSwitchState(rowNumberSwitch, settings.preferences.isNumberEnabled());
        setSwitchState(vibrationSwitch, settings.preferences.isVibrationEnabled());

        autoCaseSwitch.setOnClickListener(this);
        predictionSwitch.setOnClickListener(this);
        symbolsSwitch.setOnClickListener(this);
        rowNumberSwitch.setOnClickListener(this);
        vibrationSwitch.setOnClickListener(this);

        DrawView drawView = new DrawView(getContext());
        // ARGB_8888 takes 4 bytes per pixel, so this bitmap holds 500 × 500 × 4 = 1,000,000 bytes.
        drawView.bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        drawView.canvas = new Canvas(drawView.bitmap);

        this.rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent t) {
                activity.hideKeyboard();
                // Returning true marks the touch as consumed, so the layout receives the rest of
                // the gesture and each event in it hides the keyboard again.
                return true;
            }
        });
    }

    @Override
    public final void onClick(View view) {
        boolean booleanValue;

        SettingActivity activity = (SettingActivity) getActivity();
        switch (view.getId()) {
            case R.id.sAutoCase:
                booleanValue = !activity.preferences.isAutoCaseEnabled();
                // apply updates the in-memory SharedPreferences at once and writes to disk in the
                // background.
                activity.preferences.prefs.edit().putBoolean("autocase", booleanValue).apply();
                setSwitchState(this.autoCaseSwitch, booleanValue);
                return;
            case R.id.sPredetion:
                booleanValue = !activity.preferences.isPredictionEnabled();
                activity.preferences.prefs.edit().putBoolean("prediction", booleanValue).apply();
                setSwitchState(this.predictionSwitch, booleanValue);
                return;
            case R.id.sShowRowNumber:
                booleanValue = !activity.preferences.isNumberEnabled();
                activity.preferences.prefs.edit().putBoolean("number", booleanValue).apply();
                setSwitchState(this.rowNumberSwitch, booleanValue);
                return;
            case R.id.sShowSymbol:
                booleanValue = !activity.preferences.isSymbolsEnabled();
                activity.preferences.prefs.edit().putBoolean("symbols", booleanValue).apply();
                setSwitchState(this.symbolsSwitch, booleanValue);
                return;
            case R.id.sVibartor:
                booleanValue = !activity.preferences.isVibrationEnabled();
                // The key strings are written out here, so renaming one changes where that
                // switch's value is stored.
                activity.preferences.prefs.edit().putBoolean("vibartor", booleanValue).apply();
                setSwitchState(this.vibrationSwitch, booleanValue);
                return;
            // Clicks from any other view change nothing.
            default:
        }
    }
}
