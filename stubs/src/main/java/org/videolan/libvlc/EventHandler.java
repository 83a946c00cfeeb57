// Stand-in for the LibVLC video renderer (org.videolan.libvlc): the event dispatcher. Player events are
// sent to every registered Handler as a Message whose what is the event code and whose data holds
// the details (KEY_TIME, KEY_MESSAGE).
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

public class EventHandler {
    public static final int MediaPlayerOpening = 0x100;
    public static final int MediaPlayerBuffering = 0x101;
    public static final int MediaPlayerPlaying = 0x102;
    public static final int MediaPlayerPaused = 0x103;
    public static final int MediaPlayerStopped = 0x104;
    public static final int MediaPlayerEndReached = 0x105;
    public static final int MediaPlayerEncounteredError = 0x106;
    public static final int MediaPlayerTimeChanged = 0x107;

    /** long: current time in milliseconds */
    public static final String KEY_TIME = "time";
    /** String: error description */
    public static final String KEY_MESSAGE = "message";

    private static final EventHandler INSTANCE = new EventHandler();

    private final CopyOnWriteArrayList<Handler> mHandlers = new CopyOnWriteArrayList<Handler>();

    public static EventHandler getInstance() {
        return INSTANCE;
    }

    public void addHandler(Handler handler) {
        if (handler != null) {
            mHandlers.addIfAbsent(handler);
        }
    }

    public void removeHandler(Handler handler) {
        mHandlers.remove(handler);
    }

    void callback(int event, Bundle data) {
        for (Handler handler : mHandlers) {
            Message msg = Message.obtain(handler, event);
            msg.setData(new Bundle(data));
            handler.sendMessage(msg);
        }
    }
}
