/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. Not a rebuild: a load fills
 * when its ad unit id is non-empty and fails with an error code when it is null or empty; listeners
 * are called on the main thread after loadAd returns.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    /**
     * Answers a load for the given ad unit on the main thread: onFill and onAdLoaded when the unit
     * id is non-empty, onAdFailedToLoad otherwise.
     */
    static void serve(final String adUnitId, final AdListener listener, final Runnable onFill) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean fills = adUnitId != null && !adUnitId.isEmpty();
                if (fills && onFill != null) onFill.run();
                if (listener == null) return;
                if (fills) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
