/*
 * Stand-in for the ad service's listener (stubs/): the callbacks an ad would fire on opening and
 * closing. The stand-in never shows an ad, so it never calls them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
