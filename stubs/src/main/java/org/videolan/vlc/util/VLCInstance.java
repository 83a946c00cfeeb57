// Stand-in for the VLC helper (org.videolan.vlc.util): hands out the shared LibVLC instance, making a
// new one after the previous was destroyed.
package org.videolan.vlc.util;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

public class VLCInstance {
    private static LibVLC sInstance;

    public static synchronized LibVLC getLibVlcInstance() throws LibVlcException {
        // The new instance is returned without init, unlike VLCInstance, which initialises it with
        // the application context.
        if (sInstance == null || sInstance.isDestroyed()) {
            sInstance = new LibVLC();
        }
        return sInstance;
    }
}
