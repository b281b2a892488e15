/*
 * Stand-in for the ad service's banner sizes: a is the banner.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize a = new AdSize();
}
