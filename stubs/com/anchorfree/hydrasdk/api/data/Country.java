/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk.api.data;

public class Country {
    private String country;
    private int servers;

    public String getCountry() {
        return country;
    }

    public int getServers() {
        return servers;
    }
}
