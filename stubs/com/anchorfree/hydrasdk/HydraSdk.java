/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk;

import android.util.Log;

import com.anchorfree.hydrasdk.utils.Logger;

public class HydraSdk {
    public static final Logger logger = new Logger("HydraSdk");
    public static int sLogLevel = Log.DEBUG;
    /** How many times a failed request is retried before its failure is reported. */
    public static final int MAX_RETRY_REQUEST = 3;
}
