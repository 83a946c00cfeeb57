// Stand-in for the LibVLC video renderer (org.videolan.libvlc), which is a native library that cannot be
// had here. It decodes nothing and draws nothing. It opens the media location (file or URL) on a worker
// thread, gives the media a length taken from the system property org.videolan.standin.length
// (milliseconds, default 60000), advances the play time on a background timer while playing (scaled by
// the rate), and reports opening, buffering, playing, paused, stopped, time changes, end reached and
// errors through EventHandler. Once a surface is attached it reports a fixed 640x360 frame size to the
// IVideoPlayer on the main thread.
package org.videolan.libvlc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Playback here is only a clock: an open merely checks that the location can be reached, and a
 * serial number bumped by each playIndex and by destroy makes opened() drop the result of any open
 * that a later call has overtaken.
 */
public class LibVLC {
    public static final int HW_ACCELERATION_DISABLED = 0;

    /** System property holding the length (ms) given to every opened media */
    public static final String LENGTH_PROPERTY = "org.videolan.standin.length";
    private static final long DEFAULT_LENGTH = 60000L;
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 360;
    private static final long TICK_MS = 250L;
    private static final int OPEN_TIMEOUT_MS = 10000;

    public interface OnNativeCrashListener {
        void onNativeCrash();
    }

    private final MediaList mMediaList = new MediaList();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<String> mSubtitleTracks = new ArrayList<String>();
    private ScheduledExecutorService mTimer;
    private boolean mDestroyed;

    // playback state, guarded by this
    private int mOpenSerial;
    private boolean mOpened;
    private boolean mPlaying;
    private long mTime;
    private long mLength;
    private long mPendingTime;
    private float mRate = 1f;

    private Surface mSurface;
    private IVideoPlayer mVideoPlayer;
    private Surface mSubtitlesSurface;
    private int mNetworkCaching;
    private int mHardwareAcceleration;
    private String mSubtitlesEncoding;
    private OnNativeCrashListener mCrashListener;
    private boolean mActivityCreated;

    public synchronized void init(Context context) throws LibVlcException {
        if (context == null) {
            throw new LibVlcException("LibVLC needs a context");
        }
        mDestroyed = false;
        if (mTimer == null) {
            mTimer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "libvlc-standin-clock");
                    thread.setDaemon(true);
                    return thread;
                }
            });
            mTimer.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    tick();
                }
            }, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void destroy() {
        mDestroyed = true;
        mPlaying = false;
        mOpened = false;
        mOpenSerial++;
        if (mTimer != null) {
            mTimer.shutdownNow();
            mTimer = null;
        }
    }

    public synchronized boolean isDestroyed() {
        return mDestroyed;
    }

    public MediaList getMediaList() {
        return mMediaList;
    }

    /**
     * Opens the media at the index of the media list and plays it once it is open.
     */
    public void playIndex(int index) {
        final Media media = mMediaList.get(index);
        final int serial;
        synchronized (this) {
            serial = ++mOpenSerial;
            mOpened = false;
            mPlaying = true;
            mTime = 0;
            mLength = 0;
            mPendingTime = 0;
            send(EventHandler.MediaPlayerOpening, null);
        }
        final String location = media == null ? null : media.getLocation();
        Thread opener = new Thread(new Runnable() {
            @Override
            public void run() {
                opened(serial, open(location));
            }
        }, "libvlc-standin-open");
        opener.setDaemon(true);
        opener.start();
    }

    /** @return null when the location can be read, else the reason */
    private static String open(String location) {
        if (location == null) {
            return "no media to open";
        }
        try {
            URLConnection connection = new URL(location).openConnection();
            connection.setConnectTimeout(OPEN_TIMEOUT_MS);
            connection.setReadTimeout(OPEN_TIMEOUT_MS);
            if (connection instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) connection;
                try {
                    int code = http.getResponseCode();
                    if (code >= 400) {
                        return "cannot open " + location + ": HTTP " + code;
                    }
                } finally {
                    http.disconnect();
                }
            } else {
                connection.getInputStream().close();
            }
            return null;
        } catch (IOException e) {
            return "cannot open " + location + ": " + e.getMessage();
        }
    }

    private synchronized void opened(int serial, String error) {
        if (serial != mOpenSerial || mDestroyed) {
            return;
        }
        if (error != null) {
            mPlaying = false;
            send(EventHandler.MediaPlayerEncounteredError, error);
            return;
        }
        mOpened = true;
        mLength = Math.max(1L, Long.getLong(LENGTH_PROPERTY, DEFAULT_LENGTH));
        mTime = Math.min(Math.max(0, mPendingTime), mLength);
        send(EventHandler.MediaPlayerBuffering, null);
        if (mPlaying) {
            send(EventHandler.MediaPlayerPlaying, null);
        }
        reportFrameSize();
    }

    private synchronized void tick() {
        if (!mOpened || !mPlaying) {
            return;
        }
        mTime = Math.min(mLength, mTime + (long) (TICK_MS * mRate));
        send(EventHandler.MediaPlayerTimeChanged, null);
        if (mTime >= mLength) {
            mPlaying = false;
            send(EventHandler.MediaPlayerEndReached, null);
        }
    }

    public synchronized void play() {
        if (mPlaying) {
            return;
        }
        mPlaying = true;
        if (mOpened) {
            if (mTime >= mLength) {
                mTime = 0;
            }
            send(EventHandler.MediaPlayerPlaying, null);
        }
    }

    public synchronized void pause() {
        if (!mPlaying) {
            return;
        }
        mPlaying = false;
        send(EventHandler.MediaPlayerPaused, null);
    }

    public synchronized void stop() {
        mPlaying = false;
        mTime = 0;
        send(EventHandler.MediaPlayerStopped, null);
    }

    public synchronized boolean isPlaying() {
        return mOpened && mPlaying;
    }

    /** Seeks; before the media is open the time is kept as the start position. */
    public synchronized void setTime(long time) {
        if (!mOpened) {
            mPendingTime = time;
            return;
        }
        mTime = Math.min(Math.max(0, time), mLength);
        send(EventHandler.MediaPlayerTimeChanged, null);
    }

    public synchronized long getTime() {
        return mOpened ? mTime : mPendingTime;
    }

    public synchronized long getLength() {
        return mLength;
    }

    public synchronized void setRate(float rate) {
        mRate = rate > 0 ? rate : 1f;
    }

    public synchronized float getRate() {
        return mRate;
    }

    /** Percentage of the media that is buffered: all of it once open. */
    public synchronized float getCacheRate() {
        return mOpened ? 100f : 0f;
    }

    public synchronized void attachSurface(Surface surface, IVideoPlayer videoPlayer) {
        mSurface = surface;
        mVideoPlayer = videoPlayer;
        reportFrameSize();
    }

    public synchronized void detachSurface() {
        mSurface = null;
        mVideoPlayer = null;
    }

    public synchronized void attachSubtitlesSurface(Surface surface) {
        mSubtitlesSurface = surface;
    }

    public synchronized void detachSubtitlesSurface() {
        mSubtitlesSurface = null;
    }

    /**
     * Subtitle tracks, like the subtitles surface, are only stored; nothing is drawn here, unlike
     * LibVLC, which renders subtitles on that surface.
     */
    public synchronized void addSubtitleTrack(String path) {
        if (path != null) {
            mSubtitleTracks.add(path);
        }
    }

    public synchronized void setSubtitlesEncoding(String encoding) {
        mSubtitlesEncoding = encoding;
    }

    /**
     * The network caching, hardware acceleration and subtitle encoding settings are stored but
     * never read, so they change nothing in this stub, while LibVLC hands them to its native
     * engine.
     */
    public synchronized void setNetworkCaching(int networkCaching) {
        mNetworkCaching = networkCaching;
    }

    public synchronized void setHardwareAcceleration(int hardwareAcceleration) {
        mHardwareAcceleration = hardwareAcceleration;
    }

    /**
     * The listener is kept but never called in this stub, since there is no native code that could
     * crash; LibVLC calls it after a native crash.
     */
    public synchronized void setOnNativeCrashListener(OnNativeCrashListener listener) {
        mCrashListener = listener;
    }

    public synchronized void eventVideoPlayerActivityCreated(boolean created) {
        mActivityCreated = created;
    }

    private void reportFrameSize() {
        if (!mOpened || mSurface == null || mVideoPlayer == null) {
            return;
        }
        final IVideoPlayer videoPlayer = mVideoPlayer;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                videoPlayer.setSurfaceSize(FRAME_WIDTH, FRAME_HEIGHT, FRAME_WIDTH, FRAME_HEIGHT, 1, 1);
            }
        });
    }

    private void send(int event, String message) {
        Bundle data = new Bundle();
        data.putLong(EventHandler.KEY_TIME, mTime);
        if (message != null) {
            data.putString(EventHandler.KEY_MESSAGE, message);
        }
        EventHandler.getInstance().callback(event, data);
    }
}
