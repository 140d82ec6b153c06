/* Stand-in for part of the Hydra VPN SDK, which no registry here serves. */
package com.anchorfree.hydrasdk.api;

import com.anchorfree.hydrasdk.exceptions.ApiException;

public interface ApiCompletableCallback {
    void complete();

    void error(ApiException e);
}
