/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk.api.caketube;

public enum ConnectionType {
    HYDRA_TCP, OPENVPN_TCP, OPENVPN_UDP
}
