/*
 * Fetches an online ads configuration, checks whether AdMob can fill a banner, and stores the
 * result so screens can later build banners and native ads. prepareAdsConfig starts an AsyncTask
 * that downloads JSON, copies its keys into fields, passes one randomly chosen splash icon URL to
 * the AdsLoadListener, then calls checkAvailableAds, which repeats a hidden banner probe until one
 * loads or the fifth failure. Either outcome is serialized with Gson into a private preferences
 * file and reported through onConfigLoaded. Being offline reports false directly; an empty
 * download or bad JSON sets failedLoadOnlineConfig and runs the ErrorActionCallback instead.
 * Interstitial counters and display times live in a second preferences file named after the
 * package.
 */
package com.zalneto.simontokbrowsernew.application.permaksc.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.zalneto.simontokbrowsernew.R;
import com.zalneto.simontokbrowsernew.application.permaksc.listener.ActionClickItem;
import com.zalneto.simontokbrowsernew.application.permaksc.util.JsonUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ads Assistants
 * - Handle configuration online
 * - Handle Ads Load
 * - Handle App Ads Statement
 */
public class AdsAssistants {
    /**
     * MY_PREF_NAME names the file holding the serialized AdsObj and the StartApp flag, while the
     * latest-time and counter keys are written to the package-named file from getPreferenceName,
     * so resetSession leaves those two values untouched.
     */
    private String MY_PREF_NAME = "ywebview-ads-session";
    private String MY_PREF_KEY_STARTAPP_STARTED = "startapp_key";
    private String MY_PREF_KEY_ADSOBJ = "adsobj_key";
    private String MY_PREF_KEY_LATESTTIME = "lastdatetime";
    private String MY_PREF_KEY_COUNTER_INTERSTITIAL = "counterads";

    private Activity mainActivity;
    private SharedPreferences adsSession;
    private boolean startAppInit = false;

    //Last Activating Ads
    public static String LAST_ACTIVE_ADS;
    public static String LAST_ACTIVE_BANNER_ADS;
    private String activatedAds;

    private String appPackageName;
    private String versionName;
    private String UrlImageIconSplash;

    /**
     * counterPriority starts at 1 in the constructor and becomes 2 after the fifth AdMob probe
     * failure, at which point checkAvailableAds stops probing and reports false; counterAdmobCheck
     * counts those failures from 0 and nothing in this class resets either counter.
     */
    private int counterPriority;
    private int counterAdmobCheck;

    public static int COUNTER_DISPLAY_INTERSITIAL;
    public static int COUNTER_DISPLAY_BANNER;

    private String AdsPriorityNo1;
    private String AdsPriorityNo2;

    private String AdsAppId;
    private String AdsAdmobBanner;
    private String AdsAdmobInterstitals;
    private String AdsAdmobNative;
    private String AdsStartAppAppId;

    private int AdsMerge;
    /**
     * These three values are read from the online JSON and only passed through into the saved
     * AdsObj here; no logic in this class uses them.
     */
    private int interstitialShowMaxInPeriod;
    private int interstitialShowTimePeriod;
    private int interstitialShowRandom;

    private AdsObj adsObj;
    private ErrorActionCallback errorActionCallback;
    private int updateDialogType;

    /**
     * Set to true when the device is offline, the download is empty or a required JSON key is
     * missing; nothing in this class sets it back to false.
     */
    private boolean failedLoadOnlineConfig;


    private AdsLoadListener adsLoadListener;

    /**
     * Opens the session preferences once and starts with an empty AdsObj, so loadNativeAds called
     * before saveAdsObj has run reads its unit ID from that empty object.
     */
    public AdsAssistants(Activity mainActivity) {
        this.mainActivity = mainActivity;
        counterPriority = 1;
        adsSession = this.mainActivity.getSharedPreferences(MY_PREF_NAME, Context.MODE_PRIVATE);
        adsObj = new AdsObj();
    }

    public void setErrorActionCallback(ErrorActionCallback errorActionCallback) {
        this.errorActionCallback = errorActionCallback;
    }

    public interface ErrorActionCallback {
        void runAction();
    }

    public boolean isFailedLoadOnlineConfig() {
        return failedLoadOnlineConfig;
    }

    public int getAdsMerge() {
        return AdsMerge;
    }

    /**
     * While counterPriority is 1, only the value "ADMOB" starts a probe; once it is past 1 the
     * current fields are saved and the listener gets false, which ends the retry loop driven by
     * the probe's failure callback.
     */
    private void checkAvailableAds() {
        Log.d("YVW", "Check Available Ads");
        if (counterPriority == 1) {
            if (AdsPriorityNo1.equals("ADMOB")) {
                checkAdmobRequest();
            }
        } else {
            saveAdsObj();
            adsLoadListener.onConfigLoaded(false);
        }
    }

    private String getPreferenceName() {
        return mainActivity.getPackageName() + "-adspref";
    }

    /**
     * commit() writes synchronously, so the caller blocks until the count is on disk.
     */
    public void saveCounterAds(Context context, int counts) {
        SharedPreferences p = context.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        editor.putInt(MY_PREF_KEY_COUNTER_INTERSTITIAL, counts);
        editor.commit();
    }

    /**
     * Returns 0 when no count has been stored yet.
     */
    public int getCounterAds(Context context) {
        SharedPreferences p = context.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        return p.getInt(MY_PREF_KEY_COUNTER_INTERSTITIAL, 0);
    }

    /**
     * Stores the current time as epoch milliseconds.
     */
    public void saveLastTimeDisplayAds(Context context) {
        Date currentTime = Calendar.getInstance().getTime();
        SharedPreferences p = context.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        editor.putLong(MY_PREF_KEY_LATESTTIME, currentTime.getTime());
        editor.commit();
    }

    /**
     * Returns 0 before the first save, so a caller measuring now minus this value sees a gap of
     * the whole epoch and treats any period as already elapsed.
     */
    public long getLastTimeDisplayAds(Context context) {
        SharedPreferences p = context.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        return p.getLong(MY_PREF_KEY_LATESTTIME, 0);
    }

    /**
     * Builds a banner that is never attached to a layout, used only to learn whether the
     * configured AdMob unit can be filled; each retry creates a fresh AdView.
     */
    private void checkAdmobRequest() {
        Log.d("YVW", "Check Admob Request");
        MobileAds.initialize(mainActivity, AdsAppId);
        final AdView adMobView = new AdView(mainActivity);
        adMobView.setAdSize(AdSize.SMART_BANNER);
        adMobView.setAdUnitId(AdsAdmobBanner);
        adMobView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("YVW", "AdmobView failed to load");
                counterAdmobCheck++;
                // With five failures in a row, calls one to four loop back into another probe, and
                // the fifth raises counterPriority to 2, so the following checkAvailableAds saves
                // the fields and reports false.
                if (counterAdmobCheck == 5) {
                    counterPriority++;
                }
                checkAvailableAds();
            }

            @Override
            public void onAdLoaded() {
                Log.d("YVW", "Admob Request Loaded");
                // Recording "ADMOB" before saveAdsObj is what puts the active network into the
                // persisted AdsObj.
                activatedAds = "ADMOB";
                saveAdsObj();
                if (adsLoadListener != null) {
                    adsLoadListener.onConfigLoaded(true);
                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobView.loadAd(adRequest);
    }

    /**
     * Shows a real banner inside the given container, initializing MobileAds with the app ID taken
     * from the online config.
     */
    public void createAdmobBanner(LinearLayout linearAds, String adMobId, AdSize adSize, AdListener listener) {
        MobileAds.initialize(mainActivity, AdsAppId);
        AdView adMobView = new AdView(mainActivity);
        adMobView.setAdSize(adSize);
        adMobView.setAdUnitId(adMobId);

        // Without a caller listener, the container is hidden on failure and shown on load; with
        // one, visibility is left entirely to the caller.
        if(listener==null) {
            adMobView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    linearAds.setVisibility(View.GONE);
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    linearAds.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
        }else{
            adMobView.setAdListener(listener);
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        adMobView.loadAd(adRequest);
        // The view is attached after loadAd starts, filling the container in both dimensions.
        linearAds.addView(adMobView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public String getActivatedAds() {
        return this.activatedAds;
    }

    public void setAdsLoadListener(AdsLoadListener adsLoadListener) {
        this.adsLoadListener = adsLoadListener;
    }

    //region Call Online Config Task
    public void prepareAdsConfig() {
        // The listener must be set before this call: the offline branch and later
        // processImagesData call it without a null check.
        Log.d("YVW", "Prepare Ads Config");
        if (JsonUtils.isNetworkAvailable(mainActivity)) {
            Log.d("YVW", "Run AdsOnline Task");
            AdsOnlineTask adsOnlineTask = new AdsOnlineTask();
            adsOnlineTask.execute(new String[]{"https://config.example/app/iklan3.json"});
        } else {
            failedLoadOnlineConfig = true;
            adsLoadListener.onConfigLoaded(false);
        }
    }

    /**
     * Downloads the config off the main thread and parses it in onPostExecute, which runs on the
     * main thread and may therefore show a toast and touch views.
     */
    private class AdsOnlineTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Only the first URL passed to execute is fetched.
            return JsonUtils.getJSONString(mainActivity, strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("YVW", "AdsOnline Task PostExecute");
            // A null or empty body counts as a connection error; any non-empty body goes to the
            // JSON parser, whose failure is handled separately.
            if (s != null && s.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject objAdsOnlineConfig = jsonObject.getJSONObject("adsonlineconfig");
                    if (objAdsOnlineConfig != null) {
                        AdsAppId = objAdsOnlineConfig.getString("ADS_APP_ID");
                        AdsAdmobBanner = objAdsOnlineConfig.getString("ADS_ADMOB_BANNER");
                        AdsAdmobInterstitals = objAdsOnlineConfig.getString("ADS_ADMOB_INTERSTITIALS");
                        AdsAdmobNative = objAdsOnlineConfig.getString("ADS_ADMOB_NATIVE");
                        UrlImageIconSplash = objAdsOnlineConfig.getString("URL_IMAGE_ICON_SPLASH");

                        // Runs before the interstitial integers are read, so if a later key is
                        // missing the splash URL has already been delivered while the error
                        // callback still fires.
                        processImagesData();
                        interstitialShowMaxInPeriod = objAdsOnlineConfig.getInt("INTERSTITIAL_SHOW_MAX_IN_PERIOD");
                        interstitialShowTimePeriod = objAdsOnlineConfig.getInt("INTERSTITIAL_SHOW_TIME_PERIOD");
                        interstitialShowRandom = objAdsOnlineConfig.getInt("INTERSTITIAL_SHOW_RANDOM");

                        // Only the first priority is read; together with counterPriority this
                        // decides whether AdMob is probed.
                        AdsPriorityNo1 = objAdsOnlineConfig.getString("ADS_PRIORITY_NO_1");
                        checkAvailableAds();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures go to errorActionCallback, not to adsLoadListener, so
                    // onConfigLoaded is not called on this path.
                    failedLoadOnlineConfig = true;
                    if (errorActionCallback != null) {
                        errorActionCallback.runAction();
                    }
                }
            } else {
                // Same outcome as a parse failure, plus a long toast to the user.
                showToast("Error Load Ads: Server Connection Error");
                failedLoadOnlineConfig = true;
                if (errorActionCallback != null) {
                    errorActionCallback.runAction();
                }
            }
        }
    }

    /**
     * Picks one URL from the comma-separated list and hands it to the listener; the full list
     * stays in UrlImageIconSplash and is what gets saved.
     */
    private void processImagesData() {
        String[] imageUrls = UrlImageIconSplash.split(",");
        String newUrlImage = "";
        if (imageUrls.length > 1) {
            Random rnd = new Random();
            // nextInt(n) gives 0 to n-1; adding 1 and then subtracting 1 on the next line leaves a
            // uniform index, e.g. "a,b,c" gives nextInt(3) in 0..2, stored as 1..3, read as 0..2.
            int imageIndex = rnd.nextInt(imageUrls.length) + 1;
            newUrlImage = imageUrls[imageIndex - 1];
        } else {
            newUrlImage = imageUrls[0];
        }
        adsLoadListener.onUrlImageIconSplashLoaded(newUrlImage);
    }

    /**
     * Replaces the in-memory adsObj with a new one built from the current fields, then persists it
     * as JSON with commit(); loadNativeAds reads from this instance.
     */
    private void saveAdsObj() {
        adsObj = new AdsObj();
        adsObj.setADS_PRIORITY_NO_1(AdsPriorityNo1);
        adsObj.setADS_APP_ID(AdsAppId);
        adsObj.setADS_ADMOB_BANNER(AdsAdmobBanner);
        adsObj.setADS_ADMOB_INTERSTITIALS(AdsAdmobInterstitals);
        adsObj.setADS_ADMOB_NATIVE(AdsAdmobNative);
        adsObj.setURL_IMAGE_ICON_SPLASH(UrlImageIconSplash);

        adsObj.setINTERSTITIAL_SHOW_MAX_IN_PERIOD(interstitialShowMaxInPeriod);
        adsObj.setINTERSTITIAL_SHOW_TIME_PERIOD(interstitialShowTimePeriod);
        adsObj.setINTERSTITIAL_SHOW_RANDOM(interstitialShowRandom);
        adsObj.setCurrentActivatedAds(activatedAds);

        Gson gson = new Gson();
        String json = gson.toJson(adsObj);

        SharedPreferences.Editor editor = adsSession.edit();
        editor.putString(MY_PREF_KEY_ADSOBJ, json);
        editor.commit();
    }

    /**
     * Returns the last persisted config, or null when none was saved or resetSession removed it.
     */
    public AdsObj getSessionAdsObj() {
        String json = adsSession.getString(MY_PREF_KEY_ADSOBJ, null);
        if (json != null) {
            Gson gson = new Gson();
            return gson.fromJson(json, AdsObj.class);
        }
        return null;
    }
    //endregion

    //region Session
    public void resetSession() {
        // Writing null with putString removes the key, so getSessionAdsObj returns null
        // afterwards; the counter and time in the package-named file are kept.
        Log.d("YVW", "Reset Session");
        SharedPreferences.Editor editor = adsSession.edit();
        editor.putBoolean(MY_PREF_KEY_STARTAPP_STARTED, false);
        editor.putString(MY_PREF_KEY_ADSOBJ, null);
        editor.commit();
    }
    //endregion

    //region Save Preference
    private void saveSessionStartAppStatus(boolean stat) {
        SharedPreferences.Editor editor = adsSession.edit();
        editor.putBoolean(MY_PREF_KEY_STARTAPP_STARTED, stat);
        editor.commit();
    }

    private boolean isStartAppStarted(Context context) {
        return adsSession.getBoolean(MY_PREF_KEY_STARTAPP_STARTED, false);
    }
    //endregion

    //region Function Ads
    public boolean isDisplayAds() {
        return true;
    }

    /**
     * Loads one unified native ad into the given view using the native unit ID from the in-memory
     * adsObj.
     */
    public void loadNativeAds(final UnifiedNativeAdView unifiedNativeAdView,final ActionClickItem callbackLoaded) {
        AdLoader.Builder builder = new AdLoader.Builder(mainActivity, adsObj.getADS_ADMOB_NATIVE());
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                populateUnifiedNativeAdViewBig(unifiedNativeAd, unifiedNativeAdView);
            }
        });

        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        //Set AdOption
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                unifiedNativeAdView.setVisibility(View.GONE);
                // The callback runs on both failure and success, so the caller continues whether
                // or not an ad was shown.
                if(callbackLoaded!=null){
                    callbackLoaded.runClick();
                }
            }

            @Override
            public void onAdLoaded() {
                unifiedNativeAdView.setVisibility(View.VISIBLE);
                if(callbackLoaded!=null){
                    callbackLoaded.runClick();
                }
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Needs a layout containing ad_media, ad_headline, ad_body, ad_call_to_action, ad_app_icon,
     * ad_stars and ad_advertiser, typed so the casts below work: TextView for headline, body and
     * advertiser, Button for the call to action, ImageView for the icon and RatingBar for the
     * stars.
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

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the space of a missing body, call to action or advertiser, while a
            // missing icon or rating uses GONE and gives its space up.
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
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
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
    //endregion

    public void showToast(String message) {
        // Shows a long toast on the activity; callers in this class invoke it from onPostExecute,
        // on the main thread.
        Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show();
    }
}
