/*
 * Stand-in for the Google Mobile Ads banner size, which is not rebuilt here: its caller only
 * passes BANNER on.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
