/*
 * Drives a CarrierBackend against a local HydraBackend server inside Robolectric. createBackend
 * wires the backend to the application, a DBStoreHelper store and the server's base URL. run logs
 * in, then asks for the current user, remaining traffic, countries, credentials, a purchase, a raw
 * GET and logout, printing each answer. Every call hands its answer to a Result, and await pumps
 * the main looper until a callback sets done, so each step finishes before the next one starts.
 * Login comes first so the later user calls run with its session, and the server is stopped in
 * finally whatever happens.
 */
package com.anchorfree.hydrasdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import com.anchorfree.hydrasdk.api.ApiCallback;
import com.anchorfree.hydrasdk.api.ApiCompletableCallback;
import com.anchorfree.hydrasdk.api.ApiRequest;
import com.anchorfree.hydrasdk.api.AuthMethod;
import com.anchorfree.hydrasdk.api.ClientInfo;
import com.anchorfree.hydrasdk.api.NetworkLayer;
import com.anchorfree.hydrasdk.api.caketube.ConnectionType;
import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.api.data.ServerCredentials;
import com.anchorfree.hydrasdk.api.response.RemainingTraffic;
import com.anchorfree.hydrasdk.api.response.User;
import com.anchorfree.hydrasdk.callbacks.Callback;
import com.anchorfree.hydrasdk.callbacks.CompletableCallback;
import com.anchorfree.hydrasdk.exceptions.ApiException;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.anchorfree.hydrasdk.store.DBStoreHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.HydraBackend;

/**
 * The SDK's part: starts the backend stand-in with two countries, creates CarrierBackend and calls
 * each of its jobs, printing what each returns.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierBackendExample {

    /** Collects one call's answer; await runs the main looper until it arrives. */
    public static class Result<T> implements Callback<T>, CompletableCallback, ApiCallback<T>, ApiCompletableCallback {
        /**
         * Volatile so that a callback running on any thread is seen by the polling loop in await;
         * data and error follow the same rule.
         */
        public volatile boolean done;
        public volatile T data;
        public volatile Exception error;

        /**
         * The four callback interfaces all write the same three fields: success paths store data,
         * failure paths store the exception, and complete sets only done, so data stays null for
         * completable calls.
         */
        public void success(T data) { this.data = data; done = true; }
        public void failure(HydraException e) { error = e; done = true; }
        public void complete() { done = true; }
        public void error(HydraException e) { error = e; done = true; }
        /**
         * The ApiRequest is dropped; only the parsed data is kept.
         */
        public void success(ApiRequest request, T data) { success(data); }
        public void failure(ApiException e) { error = e; done = true; }
        /**
         * Routed through failure so that both ApiException paths record the error in the same way.
         */
        public void error(ApiException e) { failure(e); }

        /** Runs queued and delayed main-thread work, the clock moving only to the next delayed task. */
        public Result<T> await() throws InterruptedException {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // Bounded by 20 seconds of wall time, not looper time, so a call that never answers
            // fails instead of hanging the test.
            for (long end = System.currentTimeMillis() + 20000; !done && System.currentTimeMillis() < end; ) {
                // idle runs only the tasks that are due now and never moves the looper clock.
                looper.idle();
                if (done) break;
                // A zero next-task time means nothing is scheduled, so the loop sleeps 5 ms to let
                // network threads post their answer. Otherwise runToNextTask jumps the clock
                // straight to that task: a retry posted 2000 ms ahead runs at once, with the clock
                // 2000 ms later.
                if (looper.getNextScheduledTaskTime().toMillis() > 0) looper.runToNextTask();
                else Thread.sleep(5);
            }
            // Drains main-thread work that was still queued when the answer arrived, so state set
            // beside the callback is settled before the caller reads it.
            looper.idle();
            // A timeout fails loudly rather than returning a Result with neither data nor error.
            if (!done) throw new AssertionError("no answer");
            return this;
        }

        @Override
        public String toString() {
            // The error wins even if data was also set; a completable call that succeeded prints a
            // bare "ok".
            return error != null ? "failed: " + error.getMessage() : "ok" + (data == null ? "" : ": " + data);
        }
    }

    /**
     * Also used by CarrierBackendTest. The device-id function ignores its context and always
     * returns "device-1", so every backend built here reports the same device.
     */
    public static CarrierBackend createBackend(HydraBackend server) {
        Application app = RuntimeEnvironment.getApplication();
        return new CarrierBackend(app, new DBStoreHelper(app), new ClientInfo("example-carrier", server.getBaseUrl()),
                new HydraSDKConfig("1.0", false), new Telemetry(), new NetworkLayer(), context -> "device-1");
    }

    @Test
    public void run() throws Exception {
        // Each country code maps to its server hostnames; countries later reports "de" with 2
        // servers and "us" with 1, matching the list sizes.
        HydraBackend server = new HydraBackend(0, Map.of(
                "de", List.of("de1.vpn.example", "de2.vpn.example"), "us", List.of("us1.vpn.example")));
        try {
            CarrierBackend backend = createBackend(server);

            Result<User> login = new Result<>();
            backend.login(AuthMethod.custom("token-123", "anonymous"), login);
            User user = login.await().data;
            System.out.println("login: user " + user.getId() + " (" + user.getAuthType() + "), logged in " + backend.isLoggedIn());

            Result<User> current = new Result<>();
            backend.currentUser(current);
            System.out.println("currentUser: user " + current.await().data.getId());

            Result<RemainingTraffic> traffic = new Result<>();
            backend.remainingTraffic(traffic);
            RemainingTraffic t = traffic.await().data;
            System.out.println("remainingTraffic: " + t.getTrafficRemaining() + " of " + t.getTrafficLimit() + " bytes");

            Result<List<Country>> countries = new Result<>();
            backend.countries(ConnectionType.HYDRA_TCP, countries);
            for (Country c : countries.await().data) {
                System.out.println("countries: " + c.getCountry() + " with " + c.getServers() + " servers");
            }

            Result<com.anchorfree.hydrasdk.api.response.Credentials> credentials = new Result<>();
            backend.credentials("de", ConnectionType.HYDRA_TCP, credentials);
            System.out.println("credentials: " + credentials.await().data.getServers());
            // Makes no request: it reads what the credentials call just kept. Before any
            // credentials call, the tests show an empty server list and an empty username.
            ServerCredentials server1 = backend.getServerCredentials();
            System.out.println("getServerCredentials: " + server1.getServers() + " as " + server1.getUsername());

            Result<Object> purchase = new Result<>();
            // No markPaid precedes this call, and the tests show an unpaid purchase answered with
            // a 402 error, so a failure line is what to expect here.
            backend.purchase("premium-month", purchase);
            System.out.println("purchase premium-month: " + purchase.await());

            Result<String> raw = new Result<>();
            // Takes the endpoint path, a query map and the class to parse into; String.class
            // yields the body as text.
            backend.getRequest("/user/remainingTraffic", Collections.emptyMap(), String.class, raw);
            System.out.println("getRequest /user/remainingTraffic: " + raw.await());

            Result<Object> logout = new Result<>();
            backend.logout(logout);
            System.out.println("logout: " + logout.await() + ", logged in " + backend.isLoggedIn());
        } finally {
            // In finally so the server is released even when an await throws.
            server.stop();
        }
    }
}
