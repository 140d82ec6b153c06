/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk.api;

import com.anchorfree.hydrasdk.AccessTokenRepository;
import com.anchorfree.hydrasdk.CredentialsStorage;

/** The stand-in backend reads neither versions, log level nor IDFA, so those are not sent. */
public class ApiClientBuilder {
    CredentialsStorage credentialsRepository;
    AccessTokenRepository tokenRepository;
    ClientInfo clientInfo;
    NetworkLayer networkLayer;

    public ApiClientBuilder credentialsRepository(CredentialsStorage credentialsRepository) {
        this.credentialsRepository = credentialsRepository;
        return this;
    }

    public ApiClientBuilder tokenRepository(AccessTokenRepository tokenRepository) {
        this.tokenRepository = tokenRepository;
        return this;
    }

    public ApiClientBuilder clientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
        return this;
    }

    public ApiClientBuilder networkLayer(NetworkLayer networkLayer) {
        this.networkLayer = networkLayer;
        return this;
    }

    public ApiClientBuilder debugLevel(int level) {
        return this;
    }

    public ApiClientBuilder sdkVersion(String sdkVersion) {
        return this;
    }

    public ApiClientBuilder appVersion(String appVersion) {
        return this;
    }

    public ApiClientBuilder idfaEnabled(boolean idfaEnabled) {
        return this;
    }

    public ApiClient build() {
        return new ApiClient(this);
    }
}
