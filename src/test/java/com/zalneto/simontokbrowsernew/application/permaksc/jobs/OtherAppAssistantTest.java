/*
 * Checks, under Robolectric, how OtherAppAssistant fetches a recommended-app list into the
 * OtherAppData singleton and how showDialogRecommandedApp lays out its dialog from that list. Each
 * test writes a body for ads/otherapp.json into a temporary folder that ConfigHost is started on.
 * fetch() then runs runFetchData and pumps until a callback fires. A body without
 * "activated":true, or with an empty or missing list, gives the rate layout. An activated list
 * gives the promote layout, and the exit flag adds the exit controls and finishes the activity.
 */
package com.zalneto.simontokbrowsernew.application.permaksc.jobs;

import static com.zalneto.simontokbrowsernew.application.AppKitExample.pump;
import static com.zalneto.simontokbrowsernew.application.AppKitExample.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;

import com.zalneto.simontokbrowsernew.R;
import com.zalneto.simontokbrowsernew.application.permaksc.response.RecommendedResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ConfigHost;

@RunWith(RobolectricTestRunner.class)
public class OtherAppAssistantTest {
    /**
     * A JSON fragment rather than a whole object: tests wrap it in braces, with or without
     * "activated":true before it. Both entries share one image, so whichever entry is shown, the
     * image can load.
     */
    private static final String LIST = "\"data\":[{\"package_name\":\"com.example.one\",\"url_image\":\"recommended_app.png\"},"
            + "{\"package_name\":\"com.example.two\",\"url_image\":\"recommended_app.png\"}]";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ConfigHost host;
    private Activity activity;
    private String error;

    @Before
    public void setUp() throws Exception {
        // The default body has a list but no "activated" key, which rateModeOnFetchedList relies
        // on.
        serve(folder.getRoot(), "ads/otherapp.json", "{" + LIST + "}");
        host = new ConfigHost(folder.getRoot()).start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the singleton so a list fetched by an earlier test cannot leak into this one.
        OtherAppData.getInstance().setRecommendedResp(null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The one-element array lets the anonymous callback set a flag from inside. Both postExecute
     * and errorMessage set it, so pump stops on success and on failure alike. The returned value
     * is read from the singleton, so after a failed fetch it is whatever was stored before.
     */
    private RecommendedResponse fetch() throws Exception {
        final boolean[] done = {false};
        new OtherAppAssistant(activity, new OtherAppAssistant.FetchProcess() {
            public void preExecute() { }
            public void postExecute() { done[0] = true; }
            public void errorMessage(String message) { error = message; done[0] = true; }
        }).runFetchData();
        pump(() -> done[0]);
        return OtherAppData.getInstance().getRecommendedResp();
    }

    /**
     * No FetchProcess is needed to show the dialog, and the dialog is taken from ShadowDialog
     * because the assistant does not return it.
     */
    private Dialog show(boolean exit) {
        new OtherAppAssistant(activity, null).showDialogRecommandedApp(exit);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Each call takes the next intent off the shadow's queue of started activities, so two calls
     * see two different launches.
     */
    private String nextStartedUri() {
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    @Test
    public void rateModeOnFetchedList() throws Exception {
        assertEquals(2, fetch().getListRecommended().size());
        Dialog dialog = show(false);
        assertTrue(dialog.isShowing());
        // The fetched list is not activated, so the rate message shows and the ad block and bottom
        // buttons stay hidden.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linear_ratemsg_top).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.linear_ads).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.linear_bt_bottom).getVisibility());

        dialog.findViewById(R.id.bt_rate).performClick();
        // In rate mode the button opens the store page of this app's own package, not of a listed
        // one.
        assertEquals("market://details?id=" + activity.getPackageName(), nextStartedUri());
    }

    @Test
    public void failedFetchReportsErrorAndKeepsOldList() throws Exception {
        RecommendedResponse first = fetch();
        // An HTML error page, truncated JSON and an empty body each fail to load. assertSame shows
        // the earlier response object is kept rather than replaced or cleared.
        for (String body : new String[]{"<html>Server error</html>", "{\"data\":[{\"package_name\"", ""}) {
            serve(folder.getRoot(), "ads/otherapp.json", body);
            error = null;
            assertSame(first, fetch());
            assertEquals("Failed Load App Config", error);
        }
        // With the host stopped the request cannot connect, which must report the same message.
        // The host is restarted because tearDown stops the field's host again.
        host.stop();
        assertSame(first, fetch());
        assertEquals("Failed Load App Config", error);
        host = new ConfigHost(folder.getRoot()).start();
    }

    @Test
    public void emptyOrAbsentListShowsRateMode() throws Exception {
        // Rate mode is used even when activated is true, if the list is empty or absent.
        for (String body : new String[]{"{\"activated\":true,\"data\":[]}", "{\"activated\":true}"}) {
            serve(folder.getRoot(), "ads/otherapp.json", body);
            fetch();
            Dialog dialog = show(false);
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.linear_ratemsg_top).getVisibility());
            assertEquals(View.GONE, dialog.findViewById(R.id.linear_ads).getVisibility());
        }
    }

    @Test
    public void promoteModeLoadsImageAndOpensStoreOrDismisses() throws Exception {
        serve(folder.getRoot(), "ads/otherapp.json", "{\"activated\":true," + LIST + "}");
        fetch();
        Dialog dialog = show(false);
        assertEquals(View.GONE, dialog.findViewById(R.id.linear_ratemsg_top).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linear_ads).getVisibility());
        ImageView image = dialog.findViewById(R.id.iv_app);
        // The image loads in the background, so the test waits until a BitmapDrawable is set
        // before clicking.
        pump(() -> image.getDrawable() instanceof BitmapDrawable);

        dialog.findViewById(R.id.bt_installapp).performClick();
        // Either package may be shown, so the URI is matched against both.
        assertTrue(nextStartedUri().matches("market://details\\?id=com\\.example\\.(one|two)"));
        dialog.findViewById(R.id.bt_later).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitModeFinishesActivity() throws Exception {
        // No fetch has run and setUp cleared the list, so exit mode finishes the activity at once.
        show(true);
        assertTrue(activity.isFinishing());

        // A fresh activity is needed because the first one is already finishing.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        serve(folder.getRoot(), "ads/otherapp.json", "{\"activated\":true," + LIST + "}");
        fetch();
        Dialog dialog = show(true);
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_later).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linear_bt_bottom).getVisibility());
        dialog.findViewById(R.id.bt_exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void parcelRoundTripKeepsListAndActivated() throws Exception {
        serve(folder.getRoot(), "ads/otherapp.json", "{\"activated\":true," + LIST + "}");
        Parcel parcel = Parcel.obtain();
        fetch().writeToParcel(parcel, 0);
        // The read position must be rewound to the start before the creator can read back what was
        // written.
        parcel.setDataPosition(0);
        RecommendedResponse copy = RecommendedResponse.CREATOR.createFromParcel(parcel);
        assertTrue(copy.isActivated());
        assertEquals("com.example.two", copy.getListRecommended().get(1).getPackageName());
        assertEquals("recommended_app.png", copy.getListRecommended().get(1).getUrlImage());
    }
}
