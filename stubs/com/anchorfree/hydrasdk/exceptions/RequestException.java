/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk.exceptions;

import com.anchorfree.hydrasdk.api.ApiRequest;

public class RequestException extends ApiException {
    private final ApiRequest request;
    private final int code;
    private final String content;

    public RequestException(ApiRequest request, int code, String content, String message) {
        super(message);
        this.request = request;
        this.code = code;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
