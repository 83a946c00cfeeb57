// Stand-in for the Umeng update SDK (com.umeng.update), not available: the update settings. Debug mode only
// makes UmengUpdateAgent log what it does.
package com.umeng.update;

public class UpdateConfig {

    private static volatile boolean sDebug;

    private UpdateConfig() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    static boolean isDebug() {
        return sDebug;
    }
}
