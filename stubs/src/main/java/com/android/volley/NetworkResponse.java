// Stand-in for the customized Volley the app was built against (the served com.mcxiaoke.volley 1.0.19 has other signatures):
// the raw HTTP answer (status, body bytes, headers) handed to Request.parseNetworkResponse.
package com.android.volley;

import java.util.Collections;
import java.util.Map;

public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    /**
     * Lacks Volley's notModified flag.
     */
    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
    }
}
