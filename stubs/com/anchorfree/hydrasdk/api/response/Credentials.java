/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk.api.response;

import java.util.List;

public class Credentials {
    private List<String> servers;
    private String protocol;
    private String username;
    private String password;

    public List<String> getServers() {
        return servers;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
