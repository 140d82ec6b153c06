/*
 * Plain stand-in for the SDK's backend server (sign-in, credentials, billing), which can't be
 * had. A JDK HTTP server on the loopback address and the port it is given; state in memory. Login
 * issues an access token for the auth token, type and device id it receives, unless that auth
 * token was revoked (401); other calls need a live token (401 otherwise). Billing answers unpaid:
 * a purchase is refused (402) unless the caller's own markPaid has marked that purchase id paid.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class HydraBackend {
    private static final long TRAFFIC_LIMIT = 1L << 30;

    private final HttpServer server;
    private final Map<String, List<String>> countries;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final Set<String> revoked = new HashSet<>();
    private final Gson gson = new Gson();

    private static class Account {
        long id;
        String authType;
        String deviceId;
        long trafficUsed;
        final Set<String> purchases = new HashSet<>();
    }

    /** countries maps each country code to its servers' addresses. */
    public HydraBackend(int port, Map<String, List<String>> countries) throws IOException {
        this.countries = new LinkedHashMap<>(countries);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public synchronized void markPaid(String purchaseId) {
        paid.add(purchaseId);
    }

    /** Refuses every later login with this auth token, as for a revoked account. */
    public synchronized void revoke(String authToken) {
        revoked.add(authToken);
    }

    /** Ends a session on the server side, as an expiry would. */
    public synchronized void endSession(String accessToken) {
        sessions.remove(accessToken);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.equals("/config")) {
            reply(exchange, 200, gson.toJson(Map.of("countries", countries.keySet())));
            return;
        }
        if (path.equals("/user/login")) {
            String type = q.getOrDefault("auth_method", "");
            String token = q.getOrDefault("auth_token", "");
            if (type.isEmpty() || token.isEmpty()) {
                reply(exchange, 400, "INVALID_AUTH");
                return;
            }
            if (revoked.contains(token)) {
                reply(exchange, 401, "UNAUTHORIZED");
                return;
            }
            Account account = accounts.computeIfAbsent(type + ":" + token, k -> new Account());
            if (account.id == 0) account.id = accounts.size();
            account.authType = type;
            account.deviceId = q.get("device_id");
            String accessToken = UUID.randomUUID().toString();
            sessions.put(accessToken, account);
            Map<String, Object> body = new HashMap<>();
            body.put("access_token", accessToken);
            body.put("user", Map.of("id", account.id, "authType", type));
            reply(exchange, 200, gson.toJson(body));
            return;
        }
        Account account = sessions.get(q.getOrDefault("access_token", ""));
        if (account == null) {
            reply(exchange, 401, "UNAUTHORIZED");
            return;
        }
        switch (path) {
            case "/user/logout":
                sessions.remove(q.get("access_token"));
                reply(exchange, 200, "OK");
                break;
            case "/user/current":
                reply(exchange, 200, gson.toJson(Map.of("id", account.id, "authType", account.authType)));
                break;
            case "/user/remainingTraffic":
                reply(exchange, 200, gson.toJson(Map.of("trafficLimit", TRAFFIC_LIMIT, "trafficUsed", account.trafficUsed,
                        "trafficRemaining", TRAFFIC_LIMIT - account.trafficUsed)));
                break;
            case "/user/countries":
                List<Map<String, Object>> list = new ArrayList<>();
                countries.forEach((code, servers) -> list.add(Map.of("country", code, "servers", servers.size())));
                reply(exchange, 200, gson.toJson(list));
                break;
            case "/user/provide":
                List<String> servers = countries.get(q.getOrDefault("country", ""));
                if (servers == null) {
                    reply(exchange, 400, "INVALID_COUNTRY");
                    break;
                }
                reply(exchange, 200, gson.toJson(Map.of("servers", servers, "protocol", q.getOrDefault("type", ""),
                        "username", "user" + account.id, "password", UUID.randomUUID().toString())));
                break;
            case "/user/purchase":
                String purchaseId = q.getOrDefault("purchase_id", "");
                if (method.equals("DELETE")) {
                    boolean removed = account.purchases.remove(purchaseId);
                    reply(exchange, removed ? 200 : 404, removed ? "OK" : "PURCHASE_NOT_FOUND");
                } else if (paid.contains(purchaseId)) {
                    account.purchases.add(purchaseId);
                    reply(exchange, 200, "OK");
                } else {
                    reply(exchange, 402, "PURCHASE_UNPAID");
                }
                break;
            default:
                reply(exchange, 404, "NOT_FOUND");
        }
    }

    private void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
