/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk.api.data;

import java.util.List;

public class ServerCredentials {
    private final List<String> servers;
    private final String protocol;
    private final String username;
    private final String password;

    public ServerCredentials(List<String> servers, String protocol, String username, String password) {
        this.servers = servers;
        this.protocol = protocol;
        this.username = username;
        this.password = password;
    }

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
