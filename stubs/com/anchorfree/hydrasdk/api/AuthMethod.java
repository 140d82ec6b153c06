/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk.api;

/** How a user signs in: an auth token and the type that issued it. */
public class AuthMethod {
    private final String accessToken;
    private final String type;

    private AuthMethod(String accessToken, String type) {
        this.accessToken = accessToken;
        this.type = type;
    }

    public static AuthMethod custom(String accessToken, String type) {
        return new AuthMethod(accessToken, type);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getType() {
        return type;
    }
}
