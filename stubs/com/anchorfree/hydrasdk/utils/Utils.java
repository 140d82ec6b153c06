/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.hydrasdk.utils;

import com.anchorfree.hydrasdk.exceptions.ApiException;
import com.anchorfree.hydrasdk.exceptions.ApiHydraException;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.anchorfree.hydrasdk.exceptions.NetworkRelatedException;
import com.anchorfree.hydrasdk.exceptions.RequestException;

public class Utils {
    /** A server's answer keeps its code and content; anything else failed on the network. */
    public static HydraException exceptionFromApi(ApiException e) {
        if (e instanceof RequestException) {
            RequestException requestException = (RequestException) e;
            return new ApiHydraException(requestException.getCode(), requestException.getContent());
        }
        return new NetworkRelatedException(e);
    }
}
