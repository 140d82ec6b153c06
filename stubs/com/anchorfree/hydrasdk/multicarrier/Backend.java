/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk.multicarrier;

import com.anchorfree.hydrasdk.api.ApiCallback;
import com.anchorfree.hydrasdk.api.ApiCompletableCallback;
import com.anchorfree.hydrasdk.api.AuthMethod;
import com.anchorfree.hydrasdk.api.caketube.ConnectionType;
import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.api.data.ServerCredentials;
import com.anchorfree.hydrasdk.api.response.Credentials;
import com.anchorfree.hydrasdk.api.response.RemainingTraffic;
import com.anchorfree.hydrasdk.api.response.User;
import com.anchorfree.hydrasdk.callbacks.Callback;
import com.anchorfree.hydrasdk.callbacks.CompletableCallback;

import java.util.List;
import java.util.Map;

/** One carrier's backend, as the SDK calls it. */
public interface Backend {
    void login(AuthMethod authMethod, Callback<User> callback);

    void logout(CompletableCallback callback);

    void currentUser(Callback<User> callback);

    void remainingTraffic(Callback<RemainingTraffic> callback);

    void countries(ConnectionType connectionType, Callback<List<Country>> callback);

    void purchase(String purchaseId, CompletableCallback callback);

    void purchase(String purchaseId, String purchaseType, CompletableCallback callback);

    void deletePurchase(int purchaseId, CompletableCallback callback);

    String getAccessToken();

    <T> void getRequest(String endpoint, Map<String, String> queryParameters, Class<T> responseType, ApiCallback<T> callback);

    <T> void postRequest(String endpoint, Map<String, String> queryParameters, Class<T> responseType, ApiCallback<T> callback);

    void deleteRequest(String endpoint, Map<String, String> queryParameters, ApiCompletableCallback callback);

    void postRequest(String endpoint, Map<String, String> queryParameters, ApiCompletableCallback callback);

    ServerCredentials getServerCredentials();

    boolean isLoggedIn();

    Credentials credentials();
}
