/*
 * Reports the bytes received and sent across all interfaces since the previous call, returned as a
 * two-item list with received first, using static baselines shared by every caller.
 */
package com.zalneto.simontokbrowsernew.application.speedmeter.utils;

import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.List;

public class RetrieveData {
    static long totalDownload;
    static long totalUpload;

    public static List<Long> findData(){
        List<Long> lists = new ArrayList<Long>();

        // On the first call the baselines are zero, so they take the current counters and the
        // first result is zero.
        if (totalDownload == 0)
            totalDownload = TrafficStats.getTotalRxBytes();
        if (totalUpload == 0)
            totalUpload = TrafficStats.getTotalTxBytes();
        final long totalRxBytes = TrafficStats.getTotalRxBytes();
        final long rxBytes = totalRxBytes - totalDownload;
        final long totalTxBytes = TrafficStats.getTotalTxBytes();
        final long txBytes = totalTxBytes - totalUpload;

        // Storing these readings makes the next call count only new traffic, e.g. received
        // counters 1500 then 2300 give 800.
        totalDownload=totalRxBytes;
        totalUpload=totalTxBytes;


        lists.add(rxBytes);
        lists.add(txBytes);
        return lists;
    }
}
