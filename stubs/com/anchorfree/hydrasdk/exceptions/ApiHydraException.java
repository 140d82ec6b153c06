/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk.exceptions;

/** The server's error answer: its HTTP code and content. */
public class ApiHydraException extends HydraException {
    private final int code;
    private final String content;

    public ApiHydraException(int code, String content) {
        super(code + " " + content);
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
