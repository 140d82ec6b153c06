/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk.api.response;

public class RemainingTraffic {
    private long trafficLimit;
    private long trafficUsed;
    private long trafficRemaining;

    public long getTrafficLimit() {
        return trafficLimit;
    }

    public long getTrafficUsed() {
        return trafficUsed;
    }

    public long getTrafficRemaining() {
        return trafficRemaining;
    }
}
