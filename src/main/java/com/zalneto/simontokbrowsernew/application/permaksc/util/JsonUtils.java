/*
 * isNetworkAvailable reports whether the active network is connected. getJSONString fetches a
 * URL's body over HttpURLConnection and decodes it as UTF-8, returning null for any failure.
 */
package com.zalneto.simontokbrowsernew.application.permaksc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Network check and plain HTTP GET for the online configs.
 */
public class JsonUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, for example after a
        // test clears it.
        return info != null && info.isConnected();
    }

    /**
     * Returns the body of the URL, or null when the request fails or the server answers an error.
     */
    public static String getJSONString(Context context, String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 10 s, and the read limit applies to each read, so a slow but steady
            // body can take longer than 20 s in total.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // HttpURLConnection throws here for error status codes, which the outer catch turns
            // into null.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Always decoded as UTF-8, whatever charset the response declares.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // Any failure, including a malformed URL or an I/O error, gives null, and the
            // exception is dropped.
            return null;
        }
    }
}
