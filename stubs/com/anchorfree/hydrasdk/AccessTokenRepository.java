/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk;

import android.content.Context;
import android.content.SharedPreferences;

/** The access token of one carrier, kept in SharedPreferences. */
public class AccessTokenRepository {
    private final SharedPreferences prefs;

    public AccessTokenRepository(Context context, String carrierId) {
        prefs = context.getSharedPreferences("sdk_token_" + carrierId, Context.MODE_PRIVATE);
    }

    public void store(String accessToken) {
        prefs.edit().putString("access_token", accessToken).commit();
    }

    public String load() {
        return prefs.getString("access_token", "");
    }
}
