/*
 * Exercises AdsAssistants, AdsHelper and Admob in a Robolectric Activity, with each test's files
 * served from a fresh temporary folder by ConfigHost. load writes the config under
 * "adsonlineconfig" at app/iklan3.json and builds an AdsAssistants whose listener stores the
 * splash URL and the load result in fields. It then pumps until that result arrives. JUnit creates
 * a new instance for each test, so splash, loaded and the callback counter runs start empty each
 * time. The tests cover config success and failure, session reset, banner visibility, native ad
 * filling, and interstitial display with the counter and time window that throttle it.
 */
package com.zalneto.simontokbrowsernew.application.permaksc.ads;

import static com.zalneto.simontokbrowsernew.application.AppKitExample.adsConfig;
import static com.zalneto.simontokbrowsernew.application.AppKitExample.pump;
import static com.zalneto.simontokbrowsernew.application.AppKitExample.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zalneto.simontokbrowsernew.R;
import com.zalneto.simontokbrowsernew.application.permaksc.config.AdsConfig;
import com.zalneto.simontokbrowsernew.application.utils.Admob;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.ConfigHost;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ConfigHost host;
    private Activity activity;
    private String splash;
    private Boolean loaded;
    private int runs;

    @Before
    public void setUp() throws Exception {
        host = new ConfigHost(folder.getRoot()).start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Each call makes a new AdsAssistants, but all of them report into the shared fields; loaded
     * stays null until onConfigLoaded runs.
     */
    private AdsAssistants assistants() {
        AdsAssistants assistants = new AdsAssistants(activity);
        assistants.setAdsLoadListener(new AdsLoadListener() {
            public void onUrlImageIconSplashLoaded(String url) { splash = url; }
            public void onConfigLoaded(boolean ok) { loaded = ok; }
        });
        return assistants;
    }

    private AdsAssistants load(JSONObject config) throws Exception {
        serve(folder.getRoot(), "app/iklan3.json", new JSONObject().put("adsonlineconfig", config).toString());
        AdsAssistants assistants = assistants();
        assistants.prepareAdsConfig();
        pump(() -> loaded != null);
        return assistants;
    }

    /**
     * Runs only the main-thread tasks that are due now.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configLoadReportsOneSplashUrlAndSavesSession() throws Exception {
        AdsAssistants assistants = load(adsConfig());
        assertTrue(loaded);
        // Only one of the comma-separated splash URLs is reported, and which one is not fixed, so
        // the test checks membership.
        assertTrue(Arrays.asList(AdsConfig.URL_IMAGE_ICON_SPLASH.split(",")).contains(splash));
        AdsObj session = assistants.getSessionAdsObj();
        assertEquals("ADMOB", session.getCurrentActivatedAds());
        assertEquals(AdsConfig.ADS_ADMOB_NATIVE, session.getADS_ADMOB_NATIVE());
        assertEquals(AdsConfig.INTERSTITIAL_SHOW_TIME_PERIOD, session.getINTERSTITIAL_SHOW_TIME_PERIOD());
    }

    @Test
    public void emptyBannerUnitFailsFiveProbesThenReportsFalseWithConfigSaved() throws Exception {
        // With an empty banner unit, five failed loads are logged before the result is false. The
        // session is still saved, with no active ad network but the other fields kept.
        AdsAssistants assistants = load(adsConfig().put("ADS_ADMOB_BANNER", ""));
        assertFalse(loaded);
        assertEquals(5, ShadowLog.getLogsForTag("YVW").stream().filter(l -> l.msg.equals("AdmobView failed to load")).count());
        assertNull(assistants.getSessionAdsObj().getCurrentActivatedAds());
        assertEquals(AdsConfig.ADS_ADMOB_NATIVE, assistants.getSessionAdsObj().getADS_ADMOB_NATIVE());
    }

    @Test
    public void noNetworkReportsFalseAtOnce() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, prepareAdsConfig answers false at once, with no pumping, and
        // marks the load as failed.
        shadowOf(cm).setActiveNetworkInfo(null);
        AdsAssistants assistants = assistants();
        assistants.prepareAdsConfig();
        assertFalse(loaded);
        assertTrue(assistants.isFailedLoadOnlineConfig());
    }

    @Test
    public void incompleteEmptyOrUnreachableConfigRunsErrorAction() throws Exception {
        JSONObject incomplete = adsConfig();
        // A config missing ADS_PRIORITY_NO_1 runs the error action and marks the load failed.
        incomplete.remove("ADS_PRIORITY_NO_1");
        serve(folder.getRoot(), "app/iklan3.json", new JSONObject().put("adsonlineconfig", incomplete).toString());
        AdsAssistants partial = assistants();
        partial.setErrorActionCallback(() -> runs++);
        partial.prepareAdsConfig();
        pump(() -> runs == 1);
        assertTrue(partial.isFailedLoadOnlineConfig());

        // Two attempts: the first with the host serving an empty body, the second after the first
        // attempt has stopped the host. Both show the same toast and never call onConfigLoaded.
        serve(folder.getRoot(), "app/iklan3.json", "");
        for (int attempt = 0; attempt < 2; attempt++) {
            runs = 0;
            AdsAssistants assistants = assistants();
            assistants.setErrorActionCallback(() -> runs++);
            assistants.prepareAdsConfig();
            pump(() -> runs == 1);
            assertTrue(assistants.isFailedLoadOnlineConfig());
            assertEquals("Error Load Ads: Server Connection Error", ShadowToast.getTextOfLatestToast());
            assertNull(loaded);
            host.stop();
        }
        // Restarts a host so tearDown has a running host to stop.
        host = new ConfigHost(folder.getRoot()).start();
    }

    @Test
    public void resetSessionClearsConfigButKeepsInterstitialCounter() throws Exception {
        AdsAssistants assistants = load(adsConfig());
        // The counter and the last display time survive resetSession, while the session config is
        // cleared.
        assistants.saveCounterAds(activity, 2);
        assistants.saveLastTimeDisplayAds(activity);
        assistants.resetSession();
        assertNull(assistants.getSessionAdsObj());
        assertEquals(2, assistants.getCounterAds(activity));
        assertNotEquals(0, assistants.getLastTimeDisplayAds(activity));
    }

    @Test
    public void bannerDefaultListenerShowsOrHidesContainerAndCallerListenerReplacesIt() {
        AdsAssistants assistants = assistants();
        LinearLayout filled = new LinearLayout(activity);
        filled.setVisibility(View.GONE);
        // A valid unit adds the ad view at once and shows the container after the load. An empty
        // unit hides the container. A caller's listener replaces the default one, so that
        // container stays visible and the listener receives a nonzero error code.
        assistants.createAdmobBanner(filled, AdsConfig.ADS_ADMOB_BANNER, AdSize.SMART_BANNER, null);
        LinearLayout failed = new LinearLayout(activity);
        assistants.createAdmobBanner(failed, "", AdSize.SMART_BANNER, null);
        LinearLayout own = new LinearLayout(activity);
        final int[] error = {0};
        assistants.createAdmobBanner(own, "", AdSize.SMART_BANNER, new AdListener() {
            public void onAdFailedToLoad(int errorCode) { error[0] = errorCode; }
        });
        assertEquals(1, filled.getChildCount());
        idle();
        assertEquals(View.VISIBLE, filled.getVisibility());
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals(View.VISIBLE, own.getVisibility());
        assertNotEquals(0, error[0]);
    }

    private UnifiedNativeAdView nativeView() {
        return (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, null);
    }

    @Test
    public void nativeAdFillsAssetViewsThroughBothHelpers() throws Exception {
        AdsAssistants assistants = load(adsConfig());
        UnifiedNativeAdView first = nativeView();
        UnifiedNativeAdView second = nativeView();
        // Both AdsAssistants and AdsHelper fill the same asset views from the session's native
        // unit; the callbacks count the two loads.
        assistants.loadNativeAds(first, () -> runs++);
        new AdsHelper(activity).loadNativeAds(second, () -> runs++);
        idle();
        assertEquals(2, runs);
        for (UnifiedNativeAdView view : Arrays.asList(first, second)) {
            assertEquals(View.VISIBLE, view.getVisibility());
            assertEquals("Ad " + AdsConfig.ADS_ADMOB_NATIVE, ((TextView) view.findViewById(R.id.ad_headline)).getText().toString());
            assertEquals("Open", ((TextView) view.findViewById(R.id.ad_call_to_action)).getText().toString());
            assertEquals("ca-app-pub-3940256099942544", ((TextView) view.findViewById(R.id.ad_advertiser)).getText().toString());
            assertTrue(((TextView) view.findViewById(R.id.ad_body)).getText().length() > 0);
            assertEquals(4.5f, ((RatingBar) view.findViewById(R.id.ad_stars)).getRating(), 0.01f);
            assertEquals(View.GONE, view.findViewById(R.id.ad_app_icon).getVisibility());
        }
    }

    @Test
    public void nativeAdFailureHidesViewAndStillCallsBack() {
        // With no config loaded, the native view is hidden but the callback still runs.
        UnifiedNativeAdView view = nativeView();
        assistants().loadNativeAds(view, () -> runs++);
        idle();
        assertEquals(View.GONE, view.getVisibility());
        // AdsHelper's callback runs without any idle, and so does the click action of a helper
        // with no config loaded.
        new AdsHelper(activity).loadNativeAds(nativeView(), () -> runs++);
        assertEquals(2, runs);
        new AdsHelper(activity, true).actionItemClicked(() -> runs++);
        assertEquals(3, runs);
        // Loading and showing an interstitial with no session config must not throw.
        Admob admob = new Admob(activity);
        admob.loadInterstitial(activity);
        admob.showInterstitial();
    }

    @Test
    public void interstitialShowsAndActionRunsAfterClose() throws Exception {
        // With INTERSTITIAL_SHOW_RANDOM set to 0, the interstitial is shown on the click.
        load(adsConfig().put("INTERSTITIAL_SHOW_RANDOM", 0));
        AdsHelper helper = new AdsHelper(activity, true);
        idle();
        assertEquals(1, helper.getCounterAds(activity));
        helper.actionItemClicked(() -> runs++);
        // The action is held until the interstitial closes, which happens during the idle; the
        // counter then goes from 1 to 2.
        assertEquals(0, runs);
        idle();
        assertEquals(1, runs);
        assertEquals(2, helper.getCounterAds(activity));
    }

    @Test
    public void forcedInterstitialDoesNotCountAndUnloadedOneRunsActionAtOnce() throws Exception {
        load(adsConfig());
        AdsHelper forced = new AdsHelper(activity, true);
        idle();
        // A forced show runs the action after the close but leaves the counter at 1.
        assertEquals(1, forced.getCounterAds(activity));
        forced.setForceShowInterstitial(true);
        forced.actionItemClicked(() -> runs++);
        idle();
        assertEquals(1, runs);
        assertEquals(1, forced.getCounterAds(activity));

        // Without an idle the interstitial has not loaded, so the action runs at once.
        AdsHelper unloaded = new AdsHelper(activity, true);
        unloaded.setForceShowInterstitial(true);
        unloaded.actionItemClicked(() -> runs++);
        assertEquals(2, runs);
    }

    @Test
    public void throttleWindowAllowsUpToMaxInclusiveAndResetsWhenExpired() throws Exception {
        load(adsConfig());
        AdsHelper helper = new AdsHelper(activity);
        assertTrue(helper.isDisplayAds());
        assertEquals(0, helper.getCounterAds(activity));

        boolean shownAtMax = false;
        // At exactly the maximum the answer can differ from call to call, so one true in 60 rounds
        // is enough. One above the maximum must be refused every time.
        for (int i = 0; i < 60; i++) {
            helper.saveCounterAds(activity, AdsConfig.INTERSTITIAL_SHOW_MAX_IN_PERIOD);
            shownAtMax |= helper.isDisplayAds();
            helper.saveCounterAds(activity, AdsConfig.INTERSTITIAL_SHOW_MAX_IN_PERIOD + 1);
            assertFalse(helper.isDisplayAds());
        }
        assertTrue(shownAtMax);

        // Moves the stored last display time one second past the period; display is then allowed
        // again and the counter is reset to 0.
        activity.getSharedPreferences(activity.getPackageName() + "-adspref", Context.MODE_PRIVATE).edit()
                .putLong("lastdatetime", System.currentTimeMillis() - (AdsConfig.INTERSTITIAL_SHOW_TIME_PERIOD + 1) * 1000L).commit();
        assertTrue(helper.isDisplayAds());
        assertEquals(0, helper.getCounterAds(activity));
    }

    @Test
    public void admobLoadsSessionInterstitialAndShowsItOnce() throws Exception {
        load(adsConfig());
        Admob admob = new Admob(activity);
        admob.loadInterstitial(activity);
        // Reflection reads the private interstitial so the test can check whether it is loaded.
        Field field = Admob.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(admob);
        admob.showInterstitial();
        // Showing before the load has finished does nothing, so the ad only reports loaded after
        // the idle. The second show then consumes it.
        assertFalse(ad.isLoaded());
        idle();
        assertTrue(ad.isLoaded());
        admob.showInterstitial();
        assertFalse(ad.isLoaded());
    }
}
