/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk.api;

import android.content.Context;

/** Handed in by the SDK's caller: the id that this device signs in with. */
public interface IDeviceIdStorage {
    String getDeviceId(Context context);
}
