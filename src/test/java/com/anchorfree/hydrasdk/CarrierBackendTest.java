/*
 * Checks CarrierBackend against a fresh local HydraBackend for each test: login and logout, the
 * user and traffic queries, countries, credentials, purchases, raw requests and the retry paths.
 * setUp builds a server with one country, "de", holding two hosts, and the backend comes from
 * CarrierBackendExample.createBackend. Calls go through Result.await, which runs the main looper
 * and jumps its clock to delayed tasks, so delayed retries finish without real waiting. Because
 * only that jumping moves SystemClock, the total retry delay can be measured exactly.
 */
package com.anchorfree.hydrasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;

import com.anchorfree.hydrasdk.CarrierBackendExample.Result;
import com.anchorfree.hydrasdk.api.AuthMethod;
import com.anchorfree.hydrasdk.api.caketube.ConnectionType;
import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.api.response.Credentials;
import com.anchorfree.hydrasdk.api.response.RemainingTraffic;
import com.anchorfree.hydrasdk.api.response.User;
import com.anchorfree.hydrasdk.exceptions.ApiHydraException;
import com.anchorfree.hydrasdk.exceptions.NetworkRelatedException;
import com.anchorfree.hydrasdk.exceptions.RequestException;
import com.anchorfree.hydrasdk.store.DBStoreHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.HydraBackend;

@RunWith(RobolectricTestRunner.class)
public class CarrierBackendTest {
    private HydraBackend server;
    private CarrierBackend backend;

    @Before
    public void setUp() throws Exception {
        server = new HydraBackend(0, Map.of("de", List.of("de1.vpn.example", "de2.vpn.example")));
        backend = CarrierBackendExample.createBackend(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private User login() throws Exception {
        Result<User> r = new Result<>();
        backend.login(AuthMethod.custom("auth-1", "anonymous"), r);
        return r.await().data;
    }

    /**
     * Reads the login type from the same DBStoreHelper store the backend writes; "" is what
     * remains once logout has cleared it.
     */
    private String storedLoginType() {
        return new DBStoreHelper(RuntimeEnvironment.getApplication()).getString("hydra_login_type", "");
    }

    /**
     * A raw GET with an empty query, parsed into the given type.
     */
    private <T> Result<T> raw(String endpoint, Class<T> type) throws Exception {
        Result<T> r = new Result<>();
        backend.getRequest(endpoint, Collections.emptyMap(), type, r);
        return r.await();
    }

    @Test
    public void loginLogsOutFirstAndAnswersOnMainThread() throws Exception {
        final Looper[] looper = new Looper[1];
        // Records which looper the success callback runs on before passing the data on.
        Result<User> r = new Result<User>() {
            @Override
            public void success(User data) {
                looper[0] = Looper.myLooper();
                super.success(data);
            }
        };
        backend.login(AuthMethod.custom("auth-1", "anonymous"), r);
        assertEquals("anonymous", r.await().data.getAuthType());
        assertSame(Looper.getMainLooper(), looper[0]);
        assertEquals("anonymous", storedLoginType());
        String first = backend.getAccessToken();

        // A second login issues a new token. Putting the first token back then gets a 401, so
        // logging in ended the earlier session on the server.
        login();
        assertNotEquals(first, backend.getAccessToken());
        backend.setAccessToken(first);
        assertEquals(401, ((RequestException) raw("/user/current", User.class).error).getCode());
    }

    @Test
    public void logoutClearsStoredAuthOnEveryPath() throws Exception {
        login();
        String token = backend.getAccessToken();
        Result<Object> ok = new Result<>();
        backend.logout(ok);
        // A successful logout clears the stored login type and isLoggedIn, and it ends the token
        // on the server: reusing it below gets a 401.
        assertNull(ok.await().error);
        assertEquals("", storedLoginType());
        assertFalse(backend.isLoggedIn());
        backend.setAccessToken(token);
        assertEquals(401, ((RequestException) raw("/user/current", User.class).error).getCode());

        login();
        // With the server down, logout fails with a network error, yet the stored login type is
        // still cleared.
        server.stop();
        Result<Object> failed = new Result<>();
        backend.logout(failed);
        assertTrue(failed.await().error instanceof NetworkRelatedException);
        assertEquals("", storedLoginType());

        Result<Object> noToken = new Result<>();
        // The server is still down, yet this logout completes without error, so this path never
        // reaches the network.
        backend.logout(noToken);
        assertNull(noToken.await().error);
    }

    @Test
    public void currentUserAndRemainingTraffic() throws Exception {
        User user = login();
        Result<User> current = new Result<>();
        backend.currentUser(current);
        assertEquals(user.getId(), current.await().data.getId());

        Result<RemainingTraffic> traffic = new Result<>();
        backend.remainingTraffic(traffic);
        RemainingTraffic t = traffic.await().data;
        // The remaining traffic is the limit minus the used traffic.
        assertEquals(t.getTrafficLimit() - t.getTrafficUsed(), t.getTrafficRemaining());
        assertTrue(t.getTrafficLimit() > 0);
    }

    @Test
    public void countriesAndEmptyListAsServerUnavailable() throws Exception {
        login();
        Result<List<Country>> r = new Result<>();
        backend.countries(ConnectionType.HYDRA_TCP, r);
        assertEquals("de", r.await().data.get(0).getCountry());
        assertEquals(2, r.data.get(0).getServers());

        server.stop();
        // A server with no countries answers 200 with an empty list, and the backend reports that
        // as an ApiHydraException whose content is "SERVER_UNAVAILABLE".
        server = new HydraBackend(0, Collections.emptyMap());
        // A new backend is needed because the new server has a different base URL.
        backend = CarrierBackendExample.createBackend(server);
        login();
        Result<List<Country>> empty = new Result<>();
        backend.countries(ConnectionType.HYDRA_TCP, empty);
        ApiHydraException e = (ApiHydraException) empty.await().error;
        assertEquals(200, e.getCode());
        assertEquals("SERVER_UNAVAILABLE", e.getContent());
    }

    @Test
    public void credentialsLoadAndAreKept() throws Exception {
        login();
        assertTrue(backend.getServerCredentials().getServers().isEmpty());
        assertEquals("", backend.getServerCredentials().getUsername());

        Result<Credentials> r = new Result<>();
        backend.credentials("de", ConnectionType.OPENVPN_UDP, r);
        assertEquals(List.of("de1.vpn.example", "de2.vpn.example"), r.await().data.getServers());
        // credentials() with no arguments returns the kept Credentials; its protocol is the
        // connection type's name.
        assertEquals("OPENVPN_UDP", backend.credentials().getProtocol());
        assertEquals(r.data.getPassword(), backend.getServerCredentials().getPassword());

        Result<Credentials> unknown = new Result<>();
        backend.credentials("fr", ConnectionType.OPENVPN_UDP, unknown);
        // An unknown country is refused with 400, and the failure also clears the kept credentials
        // to null.
        assertEquals(400, ((ApiHydraException) unknown.await().error).getCode());
        assertNull(backend.credentials());
    }

    @Test
    public void purchaseRefusedUnlessPaidThenDeleted() throws Exception {
        login();
        Result<Object> unpaid = new Result<>();
        // A purchase the server has not marked paid is refused with 402. The three-argument form
        // below adds a type, and deletion takes the numeric id; a second delete of the same id
        // gets 404.
        backend.purchase("42", unpaid);
        ApiHydraException e = (ApiHydraException) unpaid.await().error;
        assertEquals(402, e.getCode());

        server.markPaid("42");
        Result<Object> paid = new Result<>();
        backend.purchase("42", "subscription", paid);
        assertNull(paid.await().error);

        Result<Object> deleted = new Result<>();
        backend.deletePurchase(42, deleted);
        assertNull(deleted.await().error);
        Result<Object> again = new Result<>();
        backend.deletePurchase(42, again);
        assertEquals(404, ((ApiHydraException) again.await().error).getCode());
    }

    @Test
    public void rawRequests() throws Exception {
        login();
        assertTrue(raw("/user/remainingTraffic", RemainingTraffic.class).data.getTrafficLimit() > 0);

        server.markPaid("7");
        Result<String> post = new Result<>();
        // With String.class the body comes back as text, here "OK".
        backend.postRequest("/user/purchase", Map.of("purchase_id", "7"), String.class, post);
        assertEquals("OK", post.await().data);
        Result<Object> delete = new Result<>();
        backend.deleteRequest("/user/purchase", Map.of("purchase_id", "7"), delete);
        assertNull(delete.await().error);
        Result<Object> logout = new Result<>();
        // Logging out through a raw POST ends the session too, as the 401 below shows.
        backend.postRequest("/user/logout", Collections.emptyMap(), logout);
        assertNull(logout.await().error);
        assertEquals(401, ((RequestException) raw("/user/current", User.class).error).getCode());
    }

    @Test
    public void tokenIsStoredPerCarrier() throws Exception {
        assertFalse(backend.isLoggedIn());
        // Setting a token alone is enough for isLoggedIn to report true.
        backend.setAccessToken("t-1");
        assertEquals("t-1", backend.getAccessToken());
        assertTrue(backend.isLoggedIn());
    }

    @Test
    public void unauthorizedLogsInAgainWithStoredAuthThenRetries() throws Exception {
        User user = login();
        String token = backend.getAccessToken();
        // Once the server has ended the session, currentUser gets a 401, logs in again with the
        // stored auth and retries. The same user id comes back, under a new token.
        server.endSession(token);

        Result<User> r = new Result<>();
        backend.currentUser(r);
        assertEquals(user.getId(), r.await().data.getId());
        assertNotEquals(token, backend.getAccessToken());

        // With the auth revoked the automatic re-login also fails, so the 401 reaches the caller;
        // an explicit login is refused the same way.
        server.revoke("auth-1");
        server.endSession(backend.getAccessToken());
        Result<User> rejected = new Result<>();
        backend.currentUser(rejected);
        assertEquals(401, ((ApiHydraException) rejected.await().error).getCode());
        Result<User> relogin = new Result<>();
        backend.login(AuthMethod.custom("auth-1", "anonymous"), relogin);
        assertEquals(401, ((ApiHydraException) relogin.await().error).getCode());
    }

    @Test
    public void unauthorizedWithoutStoredLoginTypeIsReported() throws Exception {
        // The token was set without a login, so no login type is stored, and the 401 is reported
        // without any re-login.
        backend.setAccessToken("unknown");
        Result<User> r = new Result<>();
        backend.currentUser(r);
        assertEquals(401, ((ApiHydraException) r.await().error).getCode());
    }

    @Test
    public void networkFailuresRetriedWithGrowingDelaysThenReported() throws Exception {
        login();
        server.stop();
        long start = SystemClock.uptimeMillis();
        Result<User> r = new Result<>();
        backend.currentUser(r);
        assertTrue(r.await().error instanceof NetworkRelatedException);
        long delays = 0;
        // Each retry n waits n times 2000 ms. If the limit were 2, there would be three retries
        // and 2000 + 4000 + 6000 = 12000 ms. The sum matches exactly because the looper clock
        // moves only when await jumps it to the next retry.
        for (int retry = 1; retry <= HydraSdk.MAX_RETRY_REQUEST + 1; retry++) delays += retry * 2000L;
        assertEquals(delays, SystemClock.uptimeMillis() - start);
    }
}
