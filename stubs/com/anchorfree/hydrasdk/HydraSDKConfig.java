/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk;

public class HydraSDKConfig {
    private final String sdkVersion;
    private final boolean idfaEnabled;

    public HydraSDKConfig(String sdkVersion, boolean idfaEnabled) {
        this.sdkVersion = sdkVersion;
        this.idfaEnabled = idfaEnabled;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public boolean isIdfaEnabled() {
        return idfaEnabled;
    }
}
