/*
 * Stand-in for the ad service's request (stubs/): the ad service is not rebuilt here, so a
 * request carries nothing and no ad ever loads.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
