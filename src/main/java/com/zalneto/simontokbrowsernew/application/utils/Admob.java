package com.zalneto.simontokbrowsernew.application.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalneto.simontokbrowsernew.application.permaksc.ads.AdsAssistants;
import com.zalneto.simontokbrowsernew.application.permaksc.ads.AdsObj;

public class Admob {
    AdsAssistants adsAssistants;
    AdsObj adsObj;

    /**
     * Reads the ad unit ids once, from the session ads object, when constructed.
     */
    public Admob(Activity activity) {
        adsAssistants = new AdsAssistants(activity);
        adsObj = adsAssistants.getSessionAdsObj();
    }

    private InterstitialAd mInterstitialAd;
    /**
     * Each call replaces the previous interstitial and starts a new load.
     */
    public void loadInterstitial(Context context) {
        // With no ad config in the session there is no unit id, and nothing is loaded.
        if (adsObj == null) return;
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(adsObj.getADS_ADMOB_INTERSTITIALS());
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }
    public void showInterstitial() {
        // Nothing is shown until a load that loadInterstitial started finishes.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
