/*
 * Compile-time constants for ad setup: a mode number, the first-priority ad network name, remote
 * JSON locations, splash icon locations, ad unit identifiers and interstitial pacing numbers.
 * Nothing here is computed at run time.
 */
package com.zalneto.simontokbrowsernew.application.permaksc.config;

public class AdsConfig {
    public static final int   ADS_CONFIGMODE = 1;
    /**
     * The qualified name lets this refer to ADS_ADMOB, which is declared further down; both are
     * compile-time constants, so the value is "ADMOB".
     */
    public static final String ADS_PRIORITY_NO_1 =  AdsConfig.ADS_ADMOB;
    public static final String ADS_CONFIGMODE_ONLINE_URL = "https://config.example/ads/iklan3.json";
    public static final String JSONARRAY_ADSNAME = "adsonlineconfig";
    /**
     * OtherAppAssistant's fetch task loads this and parses it into RecommendedResponse.
     */
    public static final String URL_RECOMMANDED_APP = "https://config.example/ads/otherapp.json";
    /**
     * One string holding several locations separated by commas, so a reader must split it on
     * commas to get each one.
     */
    public static final String URL_IMAGE_ICON_SPLASH = "http://assets.example/icons/icon1.png,http://assets.example/icons/icon2.png,http://assets.example/icons/icon3.png";
    // ads config consts
    public static final String ADS_ADMOB = "ADMOB";

    public static final String ADS_ADMOB_BANNER = "ca-app-pub-3940256099942544/6300978111";
    public static final String ADS_ADMOB_INTERSTITIALS = "ca-app-pub-3940256099942544/1033173712";
    public static final String ADS_ADMOB_NATIVE = "ca-app-pub-3940256099942544/2247696110";
    public static final String ADS_APP_ID = "ca-app-pub-3940256099942544~6300978111";

    public static final int INTERSTITIAL_SHOW_RANDOM = 1;
    public static final int INTERSTITIAL_SHOW_MAX_IN_PERIOD = 3;
    public static final int INTERSTITIAL_SHOW_TIME_PERIOD = 60;
}
