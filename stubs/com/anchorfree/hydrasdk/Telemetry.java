/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk;

/** The SDK's telemetry; CarrierBackend holds it and sends nothing through it. */
public class Telemetry {
}
