/*
 * Stand-in for the ad service's banner (stubs/): an empty view that the layouts hold; no ad
 * ever loads into it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing in this stub, whereas the real AdView starts loading an ad for the request.
     */
    public void loadAd(AdRequest request) {
    }
}
