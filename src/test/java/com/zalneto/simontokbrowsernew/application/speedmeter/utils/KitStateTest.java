/*
 * Checks three pieces of static state. RetrieveData turns the device's total received and sent
 * byte counts into amounts since its previous call. PreferenceHelper's look and browser screen
 * flags clear each other. The status fields start as no_status, not_loaded and resumed.
 */
package com.zalneto.simontokbrowsernew.application.speedmeter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalneto.simontokbrowsernew.application.constants.enums;
import com.zalneto.simontokbrowsernew.application.status.status;
import com.zalneto.simontokbrowsernew.application.utils.PreferenceHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class KitStateTest {

    @Test
    public void trafficMeterGivesBytesSincePreviousCall() {
        // Both running totals are zeroed, so the first call only records a baseline and returns
        // zero for download and upload.
        RetrieveData.totalDownload = 0;
        RetrieveData.totalUpload = 0;
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(400);
        assertEquals(List.of(0L, 0L), RetrieveData.findData());
        ShadowTrafficStats.setTotalRxBytes(1500);
        ShadowTrafficStats.setTotalTxBytes(700);
        // Download is 1500 - 1000 = 500 and upload is 700 - 400 = 300. With the counters
        // unchanged, the next call gives 0 and 0.
        assertEquals(List.of(500L, 300L), RetrieveData.findData());
        assertEquals(List.of(0L, 0L), RetrieveData.findData());
    }

    @Test
    public void screenFlagsExcludeEachOther() {
        // Setting either flag clears the other, so at most one reads true after each set.
        PreferenceHelper.setIsLookScreen(true);
        assertTrue(PreferenceHelper.getIsLook());
        PreferenceHelper.setIsBrowserScreen(true);
        assertTrue(PreferenceHelper.getIsBrowser());
        assertFalse(PreferenceHelper.getIsLook());
        PreferenceHelper.setIsLookScreen(true);
        assertFalse(PreferenceHelper.getIsBrowser());
    }

    @Test
    public void statusStartsWithNoStatusNotLoadedResumed() {
        assertEquals(enums.connection_status.no_status, status.connection_status_2);
        assertEquals(enums.connection_servers.not_loaded, status.servers_loaded);
        assertEquals(enums.app_status.resumed, status.app_status_2);
    }
}
