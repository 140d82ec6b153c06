/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk.store;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's key-value store, handing on to SharedPreferences. */
public class DBStoreHelper {
    private final SharedPreferences prefs;

    public DBStoreHelper(Context context) {
        prefs = context.getSharedPreferences("sdk_store", Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
