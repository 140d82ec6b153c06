/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.anchorfree.hydrasdk.api.response.Credentials;
import com.google.gson.Gson;

/** The last credentials of one carrier, kept in SharedPreferences with the country they are for. */
public class CredentialsStorage {
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public CredentialsStorage(Context context, String carrierId) {
        prefs = context.getSharedPreferences("sdk_credentials_" + carrierId, Context.MODE_PRIVATE);
    }

    /** Credentials kept for another country are dropped before that country's are loaded. */
    public void willLoadFor(String countryCode) {
        if (!countryCode.equals(prefs.getString("country", null))) {
            prefs.edit().remove("credentials").putString("country", countryCode).commit();
        }
    }

    public void store(Credentials credentials) {
        prefs.edit().putString("credentials", gson.toJson(credentials)).commit();
    }

    public Credentials load() {
        String json = prefs.getString("credentials", null);
        return json == null ? null : gson.fromJson(json, Credentials.class);
    }
}
