/*
 * Base for the settings pages. onCreateView inflates the layout that a subclass names in
 * getLayoutId, then onViewCreated passes that root view to the subclass's setupViews and starts
 * loading one interstitial ad. showKeyboard and hideKeyboard drive the soft input through
 * InputMethodManager and record the result in the shared static SettingActivity.softInputShown.
 * The ad listener ties the two together: opening the ad hides the keyboard, and closing it reloads
 * the ad and shows the keyboard again, with adShowing shared between the listener and
 * showKeyboard. The keyboard methods need rootView from onCreateView, and showInterstitial needs
 * interstitialAd from onViewCreated.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.emoji;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.R;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.SettingActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public abstract class BaseFragment extends Fragment {
    // true while the interstitial is on screen; the keyboard stays hidden meanwhile
    private boolean adShowing = false;
    protected abstract int getLayoutId();
    public InputMethodManager inputMethodManager;
    public EditText testEditText;
    public InterstitialAd interstitialAd;
    View rootView;

    /**
     * The test edit text is looked up lazily in rootView, so this must not run before
     * onCreateView. toggleSoftInput with SHOW_FORCED acts on the soft input without giving that
     * field focus.
     */
    public final void showKeyboard() {
        if(adShowing){
            hideKeyboard();
            return;
        }
        if (this.testEditText == null) {
            this.testEditText = (EditText) this.rootView.findViewById(R.id.edtTest);
        }
        InputMethodManager input = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        input.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        SettingActivity.softInputShown = true;
    }

    public final void hideKeyboard() {
        if (this.testEditText == null) {
            this.testEditText = (EditText) this.rootView.findViewById(R.id.edtTest);
        }
        InputMethodManager input = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the edit text's window token, so the inflated layout must contain a view
        // with the id edtTest.
        input.hideSoftInputFromWindow(this.testEditText.getWindowToken(), 0);
        SettingActivity.softInputShown = false;
    }
    public final void showInterstitial(){
        // Before onViewCreated, interstitialAd is still null. When the ad has not loaded yet, the
        // call only logs and nothing is retried.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.rootView = inflater.inflate(getLayoutId(), container, false);
        return this.rootView;
    }

    protected abstract void setupViews(View view);

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(this.rootView);
        this.inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //add full ads
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getContext().getString(R.string.id_full));
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading starts as soon as the view exists, so an ad may be ready by the first
        // showInterstitial call.
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdClosed() {
                // Cleared before showKeyboard, otherwise that call would see the flag and hide the
                // keyboard instead.
                adShowing = false;
                // A shown ad is used up, so the next one is loaded for a later showInterstitial.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                showKeyboard();

            }

            @Override
            public final void onAdOpened() {
                adShowing = true;
                hideKeyboard();
            }
        });

    }

    /**
     * Asks for the permissions; the answer comes back to onRequestPermissionsResult.
     */
    public final void requestAppPermissions(String[] permissions) {
        requestPermissions(permissions, 2);
    }

    /**
     * The chosen item comes back to this fragment's onActivityResult with request code 1.
     */
    public final void startChooser(Intent chooser) {
        startActivityForResult(chooser, 1);
    }
}
