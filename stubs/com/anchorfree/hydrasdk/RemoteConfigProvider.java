/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk;

import android.content.Context;
import android.content.SharedPreferences;

import bolts.Task;
import com.anchorfree.hydrasdk.api.ApiCallback;
import com.anchorfree.hydrasdk.api.ApiClient;
import com.anchorfree.hydrasdk.api.ApiRequest;
import com.anchorfree.hydrasdk.exceptions.ApiException;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The carrier's remote config, fetched through the ApiClient and kept in SharedPreferences. */
public class RemoteConfigProvider {
    public static final long CONFIG_MAX_TTL = TimeUnit.HOURS.toMillis(24);

    private final ApiClient apiClient;
    private final SharedPreferences prefs;

    public RemoteConfigProvider(Context context, ApiClient apiClient, String carrierId) {
        this.apiClient = apiClient;
        this.prefs = context.getSharedPreferences("sdk_config_" + carrierId, Context.MODE_PRIVATE);
    }

    /** Fetches the config in the background unless the kept copy is younger than ttl ms. */
    public void loadConfig(long ttl) {
        if (System.currentTimeMillis() - prefs.getLong("time", 0) < ttl) return;
        Task.callInBackground(() -> {
            apiClient.getRequest("/config", Collections.emptyMap(), String.class, new ApiCallback<String>() {
                @Override
                public void success(ApiRequest request, String config) {
                    prefs.edit().putString("config", config).putLong("time", System.currentTimeMillis()).commit();
                }

                @Override
                public void failure(ApiException e) {
                    HydraSdk.logger.debug("Remote config not loaded: " + e.getMessage());
                }
            });
            return null;
        });
    }
}
