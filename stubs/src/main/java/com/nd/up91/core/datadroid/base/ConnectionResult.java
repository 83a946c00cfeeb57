// Stand-in for the app framework com.nd.up91.core (not available): the answer of one HTTP call,
// its response headers and body text.
package com.nd.up91.core.datadroid.base;

import java.util.List;
import java.util.Map;

public final class ConnectionResult {

    public final Map<String, List<String>> headerMap;
    public final String body;

    public ConnectionResult(Map<String, List<String>> headerMap, String body) {
        this.headerMap = headerMap;
        this.body = body;
    }
}
