/* Stand-in for part of the Hydra VPN SDK, which no registry here serves. */
package com.anchorfree.hydrasdk.api;

public class ClientInfo {
    private final String carrierId;
    private final String baseUrl;

    public ClientInfo(String carrierId, String baseUrl) {
        this.carrierId = carrierId;
        this.baseUrl = baseUrl;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
