/*
 * Plain mutable holder for ad settings: unit ids for several ad formats, update-check fields, a
 * splash icon URL and three values that pace interstitials. AdsHelper gets one from AdsAssistants
 * and reads the native and interstitial unit ids plus the pacing values. Each getter returns the
 * field as set, and fields never set stay null, 0 or false.
 */
package com.zalneto.simontokbrowsernew.application.permaksc.ads;

public class AdsObj {
    private String ADS_PRIORITY_NO_1;
    private String ADS_PRIORITY_NO_2;
    private String ADS_APP_ID;
    private String ADS_STARTAPP_APPID;
    /**
     * Unit id that AdsHelper.loadNativeAds passes to AdLoader.Builder.
     */
    private String ADS_ADMOB_NATIVE;
    private String ADS_ADMOB_BANNER;
    /**
     * Unit id set on each InterstitialAd that AdsHelper creates.
     */
    private String ADS_ADMOB_INTERSTITIALS;

    private int UPDATE_DIALOG_TYPE;
    private boolean CHECK_UPDATE;
    private String VERSION_NAME, APP_PACKAGE_NAME;

    /**
     * Length of a pacing period in seconds; AdsHelper.isDisplayAds compares whole elapsed seconds
     * against it and resets its counter once elapsed time reaches it.
     */
    private int INTERSTITIAL_SHOW_TIME_PERIOD;
    /**
     * Ceiling on loaded interstitials per period, compared with <=, so a counter equal to it still
     * reaches the random draw.
     */
    private int INTERSTITIAL_SHOW_MAX_IN_PERIOD;
    /**
     * 0 makes every click eligible for an interstitial; any other value turns on the period,
     * ceiling and random-draw checks.
     */
    private int INTERSTITIAL_SHOW_RANDOM;
    private String URL_IMAGE_ICON_SPLASH;

    private String currentActivatedAds;



    public String getADS_PRIORITY_NO_1() {
        return ADS_PRIORITY_NO_1;
    }

    public void setADS_PRIORITY_NO_1(String ADS_PRIORITY_NO_1) {
        this.ADS_PRIORITY_NO_1 = ADS_PRIORITY_NO_1;
    }

    public String getADS_PRIORITY_NO_2() {
        return ADS_PRIORITY_NO_2;
    }

    public void setADS_PRIORITY_NO_2(String ADS_PRIORITY_NO_2) {
        this.ADS_PRIORITY_NO_2 = ADS_PRIORITY_NO_2;
    }

    public String getADS_ADMOB_BANNER() {
        return ADS_ADMOB_BANNER;
    }

    public void setADS_ADMOB_BANNER(String ADS_ADMOB_BANNER) {
        this.ADS_ADMOB_BANNER = ADS_ADMOB_BANNER;
    }

    public String getADS_ADMOB_NATIVE() {
        return ADS_ADMOB_NATIVE;
    }

    public void setADS_ADMOB_NATIVE(String ADS_ADMOB_NATIVE) {
        this.ADS_ADMOB_NATIVE = ADS_ADMOB_NATIVE;
    }

    public String getADS_ADMOB_INTERSTITIALS() {
        return ADS_ADMOB_INTERSTITIALS;
    }

    public void setADS_ADMOB_INTERSTITIALS(String ADS_ADMOB_INTERSTITIALS) {
        this.ADS_ADMOB_INTERSTITIALS = ADS_ADMOB_INTERSTITIALS;
    }

    public String getADS_STARTAPP_APPID() {
        return ADS_STARTAPP_APPID;
    }

    public void setADS_STARTAPP_APPID(String ADS_STARTAPP_APPID) {
        this.ADS_STARTAPP_APPID = ADS_STARTAPP_APPID;
    }

    public String getCurrentActivatedAds() {
        return currentActivatedAds;
    }

    public void setCurrentActivatedAds(String currentActivatedAds) {
        this.currentActivatedAds = currentActivatedAds;
    }

    public String getADS_APP_ID() {
        return ADS_APP_ID;
    }

    public void setADS_APP_ID(String ADS_APP_ID) {
        this.ADS_APP_ID = ADS_APP_ID;
    }

    public String getURL_IMAGE_ICON_SPLASH() {
        return URL_IMAGE_ICON_SPLASH;
    }

    public void setURL_IMAGE_ICON_SPLASH(String URL_IMAGE_ICON_SPLASH) {
        this.URL_IMAGE_ICON_SPLASH = URL_IMAGE_ICON_SPLASH;
    }

    public int getINTERSTITIAL_SHOW_MAX_IN_PERIOD() {
        return INTERSTITIAL_SHOW_MAX_IN_PERIOD;
    }

    public void setINTERSTITIAL_SHOW_MAX_IN_PERIOD(int INTERSTITIAL_SHOW_MAX_IN_PERIOD) {
        this.INTERSTITIAL_SHOW_MAX_IN_PERIOD = INTERSTITIAL_SHOW_MAX_IN_PERIOD;
    }

    public int getINTERSTITIAL_SHOW_TIME_PERIOD() {
        return INTERSTITIAL_SHOW_TIME_PERIOD;
    }

    public void setINTERSTITIAL_SHOW_TIME_PERIOD(int INTERSTITIAL_SHOW_TIME_PERIOD) {
        this.INTERSTITIAL_SHOW_TIME_PERIOD = INTERSTITIAL_SHOW_TIME_PERIOD;
    }

    public int getINTERSTITIAL_SHOW_RANDOM() {
        return INTERSTITIAL_SHOW_RANDOM;
    }

    public void setINTERSTITIAL_SHOW_RANDOM(int INTERSTITIAL_SHOW_RANDOM) {
        this.INTERSTITIAL_SHOW_RANDOM = INTERSTITIAL_SHOW_RANDOM;
    }
}
