/*
 * Stand-in for the ad service's request builder: a() builds the request that AdView.loadAd takes,
 * which here is the builder itself.
 */
package com.google.android.gms.ads;

public final class d_2 {

    public d_2 a() {
        return this;
    }
}
