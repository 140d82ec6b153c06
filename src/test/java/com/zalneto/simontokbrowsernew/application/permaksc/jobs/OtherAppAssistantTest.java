package com.zalneto.simontokbrowsernew.application.permaksc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.zalneto.simontokbrowsernew.R;

import java.io.File;
import java.nio.file.Files;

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
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ConfigHost host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        File ads = new File(folder.getRoot(), "ads");
        ads.mkdirs();
        Files.writeString(new File(ads, "otherapp.json").toPath(),
                "{\"data\":[{\"package_name\":\"com.example.one\",\"url_image\":\"recommended_app.png\"},"
                        + "{\"package_name\":\"com.example.two\",\"url_image\":\"recommended_app.png\"}]}");
        host = new ConfigHost(folder.getRoot()).start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OtherAppData.getInstance().setRecommendedResp(null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void fetch() throws Exception {
        final boolean[] done = {false};
        new OtherAppAssistant(activity, new OtherAppAssistant.FetchProcess() {
            public void preExecute() { }
            public void postExecute() { done[0] = true; }
            public void errorMessage(String message) { done[0] = true; }
        }).runFetchData();
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
    }

    @Test
    public void rateModeOnFetchedList() throws Exception {
        fetch();
        assertEquals(2, OtherAppData.getInstance().getRecommendedResp().getListRecommended().size());

        new OtherAppAssistant(activity, null).showDialogRecommandedApp(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linear_ratemsg_top).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.linear_ads).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.linear_bt_bottom).getVisibility());
    }
}
