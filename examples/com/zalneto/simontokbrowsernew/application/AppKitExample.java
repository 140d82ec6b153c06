/*
 * Runs the ad and helper code in a Robolectric Activity against a ConfigHost that serves files
 * from a temp directory. serve writes the JSON files the code fetches, adsConfig builds the ad
 * settings from AdsConfig's constants, and pump drives the main looper while background loads run.
 * run loads the config through AdsAssistants and reads the saved session. It then places a banner,
 * fills a native ad view, forces an interstitial through AdsHelper, fetches the recommended apps
 * and shows their dialog, and takes two traffic readings. The config load must finish first
 * because the banner step reads its unit from the saved session.
 */
package com.zalneto.simontokbrowsernew.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zalneto.simontokbrowsernew.R;
import com.zalneto.simontokbrowsernew.application.permaksc.ads.AdsAssistants;
import com.zalneto.simontokbrowsernew.application.permaksc.ads.AdsHelper;
import com.zalneto.simontokbrowsernew.application.permaksc.ads.AdsLoadListener;
import com.zalneto.simontokbrowsernew.application.permaksc.ads.AdsObj;
import com.zalneto.simontokbrowsernew.application.permaksc.config.AdsConfig;
import com.zalneto.simontokbrowsernew.application.permaksc.jobs.OtherAppAssistant;
import com.zalneto.simontokbrowsernew.application.permaksc.jobs.OtherAppData;
import com.zalneto.simontokbrowsernew.application.speedmeter.utils.RetrieveData;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import standin.ConfigHost;

/**
 * The caller's part: an Activity that loads the ad config from the config host stand-in, shows a
 * banner and a native ad, clicks through an interstitial, opens the recommended-app dialog and
 * reads the traffic meter, printing what each step returns.
 */
@RunWith(RobolectricTestRunner.class)
public class AppKitExample {

    /** The ad config the host serves: the values in AdsConfig under the keys AdsAssistants reads. */
    public static JSONObject adsConfig() throws Exception {
        // Each key carries the AdsConfig constant of the same name, so tests can change or drop
        // single entries. In AdsTest, dropping ADS_PRIORITY_NO_1 makes loading fail, and an empty
        // ADS_ADMOB_BANNER makes it report false.
        return new JSONObject()
                .put("ADS_PRIORITY_NO_1", AdsConfig.ADS_PRIORITY_NO_1)
                .put("ADS_APP_ID", AdsConfig.ADS_APP_ID)
                .put("ADS_ADMOB_BANNER", AdsConfig.ADS_ADMOB_BANNER)
                .put("ADS_ADMOB_INTERSTITIALS", AdsConfig.ADS_ADMOB_INTERSTITIALS)
                .put("ADS_ADMOB_NATIVE", AdsConfig.ADS_ADMOB_NATIVE)
                .put("URL_IMAGE_ICON_SPLASH", AdsConfig.URL_IMAGE_ICON_SPLASH)
                .put("INTERSTITIAL_SHOW_MAX_IN_PERIOD", AdsConfig.INTERSTITIAL_SHOW_MAX_IN_PERIOD)
                .put("INTERSTITIAL_SHOW_TIME_PERIOD", AdsConfig.INTERSTITIAL_SHOW_TIME_PERIOD)
                .put("INTERSTITIAL_SHOW_RANDOM", AdsConfig.INTERSTITIAL_SHOW_RANDOM);
    }

    /** Writes a file that the config host serves under the given path. */
    public static void serve(File root, String path, String body) throws Exception {
        // The path is relative to the host's root and may contain directories, such as
        // "app/iklan3.json".
        File file = new File(root, path);
        // Creates the subdirectory on first use; its result is ignored because the directory may
        // already exist.
        file.getParentFile().mkdirs();
        // Replaces any earlier file, so a test can serve a new body at the same path between
        // loads.
        Files.writeString(file.toPath(), body);
    }

    /** Runs the main looper, letting background loads finish, until the condition holds. */
    public static void pump(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of idle plus a 25 ms sleep, about 10 s of real time. The sleep gives
        // worker threads time to post their results; the looper clock is never advanced, so only
        // tasks due now run.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle before the check, so a result posted during the final sleep still counts.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    @Test
    public void run() throws Exception {
        File root = Files.createTempDirectory("confighost").toFile();
        // The ad settings are nested under "adsonlineconfig".
        serve(root, "app/iklan3.json", new JSONObject().put("adsonlineconfig", adsConfig()).toString());
        // Two entries, so the recommended-apps count printed later should be 2.
        serve(root, "ads/otherapp.json", "{\"data\":["
                + "{\"package_name\":\"com.example.notes\",\"url_image\":\"recommended_app.png\"},"
                + "{\"package_name\":\"com.example.weather\",\"url_image\":\"recommended_app.png\"}]}");
        // start returns the host itself, so it can be created and started in one expression.
        ConfigHost host = new ConfigHost(root).start();
        try {
            // setup takes the Activity through its lifecycle to a resumed, visible state.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            AdsAssistants assistants = new AdsAssistants(activity);
            // A one-element array lets the anonymous listener write to this local. Null means no
            // answer yet, which is what pump waits on.
            final Boolean[] loaded = {null};
            assistants.setAdsLoadListener(new AdsLoadListener() {
                public void onUrlImageIconSplashLoaded(String urlIconSplash) {
                    System.out.println("splash icon: " + urlIconSplash);
                }

                public void onConfigLoaded(boolean ok) {
                    loaded[0] = ok;
                }
            });
            // The answer arrives through onConfigLoaded. AdsTest shows that with no network it
            // comes back at once with false, before any pumping.
            assistants.prepareAdsConfig();
            pump(() -> loaded[0] != null);
            System.out.println("config loaded: " + loaded[0]);

            AdsObj session = assistants.getSessionAdsObj();
            System.out.println("session config: active " + session.getCurrentActivatedAds() + ", banner "
                    + session.getADS_ADMOB_BANNER() + ", interstitial " + session.getADS_ADMOB_INTERSTITIALS());

            LinearLayout container = new LinearLayout(activity);
            // A null listener keeps the default one, which shows the container when the ad loads
            // and hides it on failure.
            assistants.createAdmobBanner(container, session.getADS_ADMOB_BANNER(), AdSize.SMART_BANNER, null);
            // Delivers the load result that the default listener uses to set the container's
            // visibility.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("banner: " + container.getChildCount() + " view, container visible "
                    + (container.getVisibility() == View.VISIBLE));

            UnifiedNativeAdView nativeView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, null);
            assistants.loadNativeAds(nativeView, () -> System.out.println("native ad: "
                    + ((TextView) nativeView.findViewById(R.id.ad_headline)).getText() + " / "
                    + ((TextView) nativeView.findViewById(R.id.ad_body)).getText()));
            shadowOf(Looper.getMainLooper()).idle();

            // The idle that follows lets the interstitial this helper starts loading arrive.
            // AdsTest shows that a helper whose interstitial is not yet loaded runs the click
            // action at once, without showing anything.
            AdsHelper helper = new AdsHelper(activity, true);
            shadowOf(Looper.getMainLooper()).idle();
            // Forcing the show skips the throttle, and AdsTest shows that the stored counter stays
            // unchanged.
            helper.setForceShowInterstitial(true);
            // The action is held until the interstitial closes; the idle below lets that happen.
            helper.actionItemClicked(() -> System.out.println("click action ran after the interstitial closed"));
            shadowOf(Looper.getMainLooper()).idle();

            final boolean[] fetched = {false};
            // postExecute sets the flag that pump waits on; error messages are only printed.
            new OtherAppAssistant(activity, new OtherAppAssistant.FetchProcess() {
                public void preExecute() {
                }

                public void postExecute() {
                    fetched[0] = true;
                }

                public void errorMessage(String message) {
                    System.out.println("recommended apps: " + message);
                }
            }).runFetchData();
            pump(() -> fetched[0]);
            // OtherAppData is a singleton that holds the parsed list from ads/otherapp.json.
            System.out.println("recommended apps: "
                    + OtherAppData.getInstance().getRecommendedResp().getListRecommended().size());
            // No fetch callbacks are needed just to show the dialog; getLatestDialog then returns
            // the dialog this call created.
            new OtherAppAssistant(activity, null).showDialogRecommandedApp(true);
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("dialog in exit mode: showing " + dialog.isShowing() + ", rate message shown "
                    + (dialog.findViewById(R.id.linear_ratemsg_top).getVisibility() == View.VISIBLE)
                    + ", exit button shown " + (dialog.findViewById(R.id.linear_bt_bottom).getVisibility() == View.VISIBLE));

            // The device's byte counters, as it would report them: a first reading sets the meter's
            // baseline, then 3072 bytes come in and 1024 go out before the second.
            ShadowTrafficStats.setTotalRxBytes(20000);
            ShadowTrafficStats.setTotalTxBytes(8000);
            // The result of this first reading is discarded; it only sets the baseline.
            RetrieveData.findData();
            ShadowTrafficStats.setTotalRxBytes(20000 + 3072);
            ShadowTrafficStats.setTotalTxBytes(8000 + 1024);
            System.out.println("traffic since previous reading (received, sent): " + RetrieveData.findData());
        } finally {
            // Stopped in finally so the host's server is released even when a step throws.
            host.stop();
        }
    }
}
