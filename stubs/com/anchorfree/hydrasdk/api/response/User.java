/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk.api.response;

public class User {
    private long id;
    private String authType;

    public long getId() {
        return id;
    }

    public String getAuthType() {
        return authType;
    }
}
