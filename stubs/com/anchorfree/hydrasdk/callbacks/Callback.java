/* Stand-in for part of the Hydra VPN SDK, which no registry here serves. */
package com.anchorfree.hydrasdk.callbacks;

import com.anchorfree.hydrasdk.exceptions.HydraException;

public interface Callback<T> {
    void success(T data);

    void failure(HydraException e);
}
