/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. Not a rebuild: a load fills
 * when its ad unit id is non-empty and fails with an error code when it is null or empty; listeners
 * are called on the main thread after loadAd returns.
 */
package com.google.android.gms.ads;

public class AdSize {
    /** Full width, height picked by the screen. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
