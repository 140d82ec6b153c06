/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk.api;

/** One HTTP call: its method and full URL, query included. */
public class ApiRequest {
    private final String method;
    private final String url;

    public ApiRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }
}
