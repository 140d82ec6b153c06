/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk.api;

import android.content.Context;

import com.anchorfree.hydrasdk.AccessTokenRepository;
import com.anchorfree.hydrasdk.CredentialsStorage;
import com.anchorfree.hydrasdk.api.caketube.ConnectionType;
import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.api.response.Credentials;
import com.anchorfree.hydrasdk.api.response.RemainingTraffic;
import com.anchorfree.hydrasdk.api.response.User;
import com.anchorfree.hydrasdk.exceptions.ApiException;
import com.anchorfree.hydrasdk.exceptions.RequestException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends each call as an HTTP request to the client info's base URL through the network layer, with
 * the stored access token, and answers on the calling thread.
 */
public class ApiClient {
    private final CredentialsStorage credentialsRepository;
    private final AccessTokenRepository tokenRepository;
    private final ClientInfo clientInfo;
    private final NetworkLayer networkLayer;
    private final Gson gson = new Gson();

    ApiClient(ApiClientBuilder builder) {
        this.credentialsRepository = builder.credentialsRepository;
        this.tokenRepository = builder.tokenRepository;
        this.clientInfo = builder.clientInfo;
        this.networkLayer = builder.networkLayer;
    }

    private static class Session {
        String access_token;
        User user;
    }

    public void login(AuthMethod authMethod, Context context, IDeviceIdStorage deviceIdStorage, final ApiCallback<User> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("auth_method", authMethod.getType());
        params.put("auth_token", authMethod.getAccessToken());
        params.put("device_id", deviceIdStorage.getDeviceId(context));
        send("POST", "/user/login", params, Session.class, new ApiCallback<Session>() {
            @Override
            public void success(ApiRequest request, Session session) {
                tokenRepository.store(session.access_token);
                callback.success(request, session.user);
            }

            @Override
            public void failure(ApiException e) {
                callback.failure(e);
            }
        });
    }

    /** The token is dropped whether or not the server answers. */
    public void logout(final ApiCompletableCallback callback) {
        send("POST", "/user/logout", new HashMap<>(), String.class, new ApiCallback<String>() {
            @Override
            public void success(ApiRequest request, String data) {
                tokenRepository.store("");
                callback.complete();
            }

            @Override
            public void failure(ApiException e) {
                tokenRepository.store("");
                callback.error(e);
            }
        });
    }

    public void current(ApiCallback<User> callback) {
        send("GET", "/user/current", new HashMap<>(), User.class, callback);
    }

    public void remainingTraffic(ApiCallback<RemainingTraffic> callback) {
        send("GET", "/user/remainingTraffic", new HashMap<>(), RemainingTraffic.class, callback);
    }

    public void countries(ConnectionType connectionType, ApiCallback<List<Country>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", connectionType.name());
        send("GET", "/user/countries", params, new TypeToken<List<Country>>() { }.getType(), callback);
    }

    /** Credentials that load are kept, so credentials() gives them back. */
    public void provide(String countryCode, ConnectionType connectionType, final ApiCallback<Credentials> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("country", countryCode);
        params.put("type", connectionType.name());
        send("GET", "/user/provide", params, Credentials.class, new ApiCallback<Credentials>() {
            @Override
            public void success(ApiRequest request, Credentials data) {
                credentialsRepository.store(data);
                callback.success(request, data);
            }

            @Override
            public void failure(ApiException e) {
                callback.failure(e);
            }
        });
    }

    public void purchase(String purchaseId, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("purchase_id", purchaseId);
        send("POST", "/user/purchase", params, String.class, callback);
    }

    public void purchase(String purchaseId, String purchaseType, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("purchase_id", purchaseId);
        params.put("type", purchaseType);
        send("POST", "/user/purchase", params, String.class, callback);
    }

    public void deletePurchase(String purchaseId, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("purchase_id", purchaseId);
        send("DELETE", "/user/purchase", params, String.class, callback);
    }

    public String getAccessToken() {
        return tokenRepository.load();
    }

    public boolean isLoggedIn() {
        return !getAccessToken().isEmpty();
    }

    public Credentials credentials() {
        return credentialsRepository.load();
    }

    public <T> void getRequest(String endpoint, Map<String, String> queryParameters, Class<T> responseType, ApiCallback<T> callback) {
        send("GET", endpoint, queryParameters, responseType, callback);
    }

    public <T> void postRequest(String endpoint, Map<String, String> queryParameters, Class<T> responseType, ApiCallback<T> callback) {
        send("POST", endpoint, queryParameters, responseType, callback);
    }

    public void postRequest(String endpoint, Map<String, String> queryParameters, ApiCompletableCallback callback) {
        sendCompletable("POST", endpoint, queryParameters, callback);
    }

    public void deleteRequest(String endpoint, Map<String, String> queryParameters, ApiCompletableCallback callback) {
        sendCompletable("DELETE", endpoint, queryParameters, callback);
    }

    private void sendCompletable(String method, String endpoint, Map<String, String> params, final ApiCompletableCallback callback) {
        send(method, endpoint, params, String.class, new ApiCallback<String>() {
            @Override
            public void success(ApiRequest request, String data) {
                callback.complete();
            }

            @Override
            public void failure(ApiException e) {
                callback.error(e);
            }
        });
    }

    /**
     * An HTTP error answer fails with a RequestException holding its code and content; a failure to
     * connect fails with a plain ApiException.
     */
    @SuppressWarnings("unchecked")
    private <T> void send(String method, String endpoint, Map<String, String> params, Type type, ApiCallback<T> callback) {
        Map<String, String> query = new HashMap<>(params);
        if (isLoggedIn()) query.put("access_token", getAccessToken());
        StringBuilder url = new StringBuilder(clientInfo.getBaseUrl()).append(endpoint);
        char separator = '?';
        for (Map.Entry<String, String> entry : query.entrySet()) {
            url.append(separator).append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
            separator = '&';
        }
        ApiRequest request = new ApiRequest(method, url.toString());
        NetworkLayer.Response response;
        try {
            response = networkLayer.execute(request);
        } catch (IOException e) {
            callback.failure(new ApiException(e));
            return;
        }
        if (response.code >= 400) {
            callback.failure(new RequestException(request, response.code, response.body, method + " " + endpoint + ": " + response.code));
        } else {
            callback.success(request, type == String.class ? (T) response.body : (T) gson.fromJson(response.body, type));
        }
    }
}
