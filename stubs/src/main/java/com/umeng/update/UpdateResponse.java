// Stand-in for the Umeng update SDK (com.umeng.update), not available: an offered update. Nothing offers one
// unless it is set with UmengUpdateAgent.setOfferedUpdate.
package com.umeng.update;

public class UpdateResponse {
    /** Version name of the offered package. */
    public String version;
    /** Size of the package in bytes, as text. */
    public String target_size;
    /** What changed in this version. */
    public String updateLog;
    /** Address the package is downloaded from (http or https). */
    public String path;
}
