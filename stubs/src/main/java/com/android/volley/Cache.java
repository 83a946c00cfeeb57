// Stand-in for the customized Volley the app was built against (the served com.mcxiaoke.volley 1.0.19 has other signatures):
// only the cache entry type that Response.success and HttpHeaderParser pass around (this stand-in keeps no cache).
package com.android.volley;

import java.util.Map;

public interface Cache {

    /**
     * Lacks Volley's softTtl and refreshNeeded().
     */
    class Entry {
        public byte[] data;
        public String etag;
        /** Server Date header in ms, 0 if absent. */
        public long serverDate;
        /** Time (ms, local clock) after which the entry is expired. */
        public long ttl;
        public Map<String, String> responseHeaders;

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }
}
