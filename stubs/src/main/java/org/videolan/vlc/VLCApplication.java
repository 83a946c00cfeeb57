// Stand-in for the VLC application glue (org.videolan.vlc): keeps the application context the
// renderer works in.
package org.videolan.vlc;

import android.content.Context;

public class VLCApplication {
    private static Context sContext;

    public static void initVLCApp(Context context) {
        sContext = context.getApplicationContext();
    }
}
