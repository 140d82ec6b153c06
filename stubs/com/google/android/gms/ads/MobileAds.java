/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. Not a rebuild: a load fills
 * when its ad unit id is non-empty and fails with an error code when it is null or empty; listeners
 * are called on the main thread after loadAd returns.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** The stand-in needs no set-up. */
    public static void initialize(Context context, String applicationCode) {
    }
}
