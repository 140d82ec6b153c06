/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Sends the ApiClient's requests over HTTP and keeps successful GET answers until resetCache. */
public class NetworkLayer {
    private final Map<String, Response> cache = new ConcurrentHashMap<>();

    public void resetCache() {
        cache.clear();
    }

    public Response execute(ApiRequest request) throws IOException {
        boolean get = "GET".equals(request.getMethod());
        Response cached = get ? cache.get(request.getUrl()) : null;
        if (cached != null) return cached;
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestMethod(request.getMethod());
        try {
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream body = in) {
                    body.transferTo(out);
                }
            }
            Response response = new Response(code, new String(out.toByteArray(), StandardCharsets.UTF_8));
            if (get && code == HttpURLConnection.HTTP_OK) cache.put(request.getUrl(), response);
            return response;
        } finally {
            conn.disconnect();
        }
    }

    public static class Response {
        public final int code;
        public final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }
}
