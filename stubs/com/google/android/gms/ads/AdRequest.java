/*
 * Stand-in for the ad service's request: Builder.build() makes the request that AdView.loadAd takes.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
