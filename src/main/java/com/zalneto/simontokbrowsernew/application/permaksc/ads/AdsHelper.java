/*
 * Gates and shows AdMob ads for an activity, using an ad configuration that AdsAssistants reads
 * from the session in the constructor. Native ads are loaded into a caller's UnifiedNativeAdView,
 * and its asset views are filled in. Interstitials are preloaded, shown on item clicks when
 * isDisplayAds allows it, and reloaded after each close or miss. A counter and a timestamp in a
 * per-package SharedPreferences file pace interstitials: each finished load bumps the counter and
 * stamps the time, and isDisplayAds reads both. Each click path ends by running the caller's
 * ActionClickItem, either at once or when the shown interstitial is closed.
 */
package com.zalneto.simontokbrowsernew.application.permaksc.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zalneto.simontokbrowsernew.R;
import com.zalneto.simontokbrowsernew.application.permaksc.listener.ActionClickItem;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class AdsHelper {
    private String MY_PREF_NAME = "ywebview-ads-session";
    private String MY_PREF_KEY_STARTAPP_STARTED = "startapp_key";
    private String MY_PREF_KEY_ADSOBJ = "adsobj_key";
    /**
     * Holds the wall-clock time in milliseconds of the last pacing stamp; 0, the read default,
     * means no stamp has been saved yet.
     */
    private String MY_PREF_KEY_LATESTTIME = "lastdatetime";
    /**
     * Counts interstitials that finished loading since isDisplayAds last reset the counter to 0.
     */
    private String MY_PREF_KEY_COUNTER_INTERSTITIAL = "counterads";

    /*Admob*/
    private InterstitialAd mInterstitialAd;
    private Activity mainActivity;

    private boolean test = false;

    /**
     * Session ad configuration, null when AdsAssistants has none; loadNativeAds and
     * actionItemClicked then just run the caller's callback.
     */
    private AdsObj adsObj;
    private AdsAssistants adsAssistants;
    /**
     * Callback from the latest actionItemClicked call, kept so onAdClosed can run it after the
     * interstitial is dismissed; a newer click replaces it.
     */
    private ActionClickItem actionClickItem;
    /**
     * When true, isDisplayAds always allows the interstitial, and finished loads no longer advance
     * the pacing counter or timestamp.
     */
    private boolean forceShowInterstitial;

    /*
     * Load Native ads from admob
     * */
    public void loadNativeAds(final UnifiedNativeAdView unifiedNativeAdView, final ActionClickItem callbackLoaded) {
        // Without a configuration there is no native unit id, so the view is left as it is and the
        // caller continues straight away.
        if (adsObj == null) {
            if (callbackLoaded != null) callbackLoaded.runClick();
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(mainActivity, adsObj.getADS_ADMOB_NATIVE());
        // Assets are bound when the SDK delivers the ad; visibility and the caller's callback are
        // handled separately by the AdListener below.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                populateUnifiedNativeAdViewBig(unifiedNativeAd, unifiedNativeAdView);
            }
        });

        // Video assets begin muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // The callback runs on both load and failure, so the caller continues either way; a failed
        // load hides the whole view.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                unifiedNativeAdView.setVisibility(View.GONE);
                if (callbackLoaded != null) callbackLoaded.runClick();
            }

            @Override
            public void onAdLoaded() {
                unifiedNativeAdView.setVisibility(View.VISIBLE);
                if (callbackLoaded != null) callbackLoaded.runClick();
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Binds the layout's asset views (ad_media, ad_headline and the rest, looked up inside adView)
     * to the ad, then fills them; each view must be of the type it is cast to below.
     */
    private void populateUnifiedNativeAdViewBig(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        // The headline and mediaContent are guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            // Optional text assets use INVISIBLE, so their space in the layout stays reserved; the
            // icon and stars below use GONE and collapse.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }


        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(nativeAd);
        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.
        VideoController vc = nativeAd.getVideoController();
        if (vc.hasVideoContent()) {
            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Loads the configuration only; no interstitial is preloaded, so the first click that passes
     * isDisplayAds finds no ad ready, runs its callback at once and starts a load.
     */
    public AdsHelper(Activity mActivity) {
        this.mainActivity = mActivity;
        adsAssistants = new AdsAssistants(mainActivity);
        adsObj = adsAssistants.getSessionAdsObj();
    }

    public AdsHelper(Activity mActivity, boolean bgeneralad) {
        this.mainActivity = mActivity;
        adsAssistants = new AdsAssistants(mainActivity);
        adsObj = adsAssistants.getSessionAdsObj();
        // Only this path preloads an interstitial, and only with an ad config, because
        // generateInterstitialAd reads its unit id.
        if (bgeneralad==true && adsObj != null){
            /*init Interstitial ads*/
            generateInterstitialAd();
        }
    }

    public void setForceShowInterstitial(boolean force){
        this.forceShowInterstitial = force;
    }


    /**
     * Creates a fresh InterstitialAd on each call and starts its load; needs a non-null adsObj for
     * the unit id.
     */
    private void generateInterstitialAd() {
        mInterstitialAd = new InterstitialAd(mainActivity);
        mInterstitialAd.setAdUnitId(adsObj.getADS_ADMOB_INTERSTITIALS());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The pacing counter and timestamp advance when an ad finishes loading, not when
                // it is shown, unless showing is forced.
                if (!forceShowInterstitial) updateCountInterstitial();
            }

            // A failed load leaves mInterstitialAd unloaded, so the next eligible click takes the
            // fallback branch in showInterstialAdmob.
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                // The caller's action runs only after the ad is dismissed, and then the next ad is
                // preloaded for the following click.
                if (actionClickItem != null) actionClickItem.runClick();
                generateInterstitialAd();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }


    private void showInterstialAdmob() {
        // With no ad ready, the click is not held up: the action runs now and a new load starts,
        // which also creates the first ad when none was preloaded.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            if (actionClickItem != null) actionClickItem.runClick();
            generateInterstitialAd();
        }
    }


    /**
     * Stores the callback for onAdClosed, then either shows an interstitial or runs the callback
     * directly when there is no configuration or pacing declines.
     */
    public void actionItemClicked(ActionClickItem callbackClicked) {
        this.actionClickItem = callbackClicked;
        if (adsObj == null) {
            if (actionClickItem != null) actionClickItem.runClick();
        } else {
            if (isDisplayAds()) {
                showInterstialAdmob();
            } else {
                if (actionClickItem != null) actionClickItem.runClick();
            }
        }
    }

    private String getPreferenceName() {
        // For package name a.b this yields the preferences file a.b-adspref, which every AdsHelper
        // instance in the app shares.
        return mainActivity.getPackageName() + "-adspref";
    }

    public long getLastTimeDisplayAds(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        return sp.getLong(MY_PREF_KEY_LATESTTIME, 0);
    }

    public void saveLastTimeDisplayAds(Context ctx) {
        Date dNow = Calendar.getInstance().getTime();
        SharedPreferences sp = ctx.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor se = sp.edit();
        se.putLong(MY_PREF_KEY_LATESTTIME, dNow.getTime());
        // commit writes synchronously, so the stored value is in place before the next read.
        se.commit();
    }

    public void saveCounterAds(Context ctx, int value) {
        SharedPreferences sp = ctx.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor se = sp.edit();
        se.putInt(MY_PREF_KEY_COUNTER_INTERSTITIAL, value);
        se.commit();
    }

    public int getCounterAds(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        return sp.getInt(MY_PREF_KEY_COUNTER_INTERSTITIAL, 0);
    }

    /**
     * Reads, increments and writes back the load counter, then stamps the current time; for
     * example, counter 2 becomes 3 and the elapsed-time clock restarts from now.
     */
    public void updateCountInterstitial() {
        int curCount = getCounterAds(mainActivity);
        curCount++;
        saveCounterAds(mainActivity, curCount);
        saveLastTimeDisplayAds(mainActivity);
    }


    /**
     * Decides whether a click may show an interstitial; it reads adsObj, so it needs a
     * configuration. Because each load restamps the time, elapsed time runs from the latest load
     * or reset, not from when the period began.
     */
    public boolean isDisplayAds() {

        int interUseRandom = adsObj.getINTERSTITIAL_SHOW_RANDOM();

        // A random setting of 0 turns pacing off entirely.
        if (interUseRandom == 0 || forceShowInterstitial) {
            return true;
        }

        //use random in time period
        long dLastTime = getLastTimeDisplayAds(mainActivity);
        // First use: start the clock, set the counter to 0 and allow the ad.
        if (dLastTime == 0) {
            saveLastTimeDisplayAds(mainActivity);
            saveCounterAds(mainActivity, 0);
            return true;
        }

        Date dUserLatestDate = new Date(dLastTime);
        // Integer division truncates; for example, 59,999 ms elapsed counts as 59 s.
        long seconds = (Calendar.getInstance().getTime().getTime() - dUserLatestDate.getTime()) / 1000;
        int counterAds = getCounterAds(mainActivity);

        Log.d("LD1", "Seconds = " + seconds + " s, CounterAds = " + counterAds);

        if (seconds < adsObj.getINTERSTITIAL_SHOW_TIME_PERIOD()) {  // in time period
            // Uses <=, so with a maximum of 3 a counter of 3 still reaches the random draw.
            if (counterAds <= adsObj.getINTERSTITIAL_SHOW_MAX_IN_PERIOD()) {
                Random random = new Random();
                // nextInt(11) yields 0 to 10, and six of those eleven values are even, so an
                // eligible click shows an ad about 55% of the time.
                int RanNumber = random.nextInt(10 - 0 + 1) + 0;
                Log.d("LD1", "Seconds = " + seconds + " s, CounterAds = " + counterAds + ", RanNmber = " + RanNumber);
                if (RanNumber % 2 == 0) { // show
                    return true;
                }
            }

        } else {
            // The period has run out, for example 700 s elapsed against a 600 s period: restart
            // the clock with the counter at 0 and allow the ad.
            saveLastTimeDisplayAds(mainActivity);
            saveCounterAds(mainActivity, 0);
            return true;
        }

        Log.d("LD1", "DisplaAds = false");
        return false;
    }


}
