/*
 * Thin wrapper that passes each playback call straight to one LibVLC instance; times are in
 * milliseconds.
 */
package com.nd.hy.media.core.engine.sdk.vlc;

import org.videolan.libvlc.LibVLC;

/**
 * 基于 LibVLC 的播放控制。时间单位毫秒。
 */
public class VLCController {
    private final LibVLC mLibVLC;

    public VLCController(LibVLC libVLC) {
        // Every method dereferences this instance, so it must not be null.
        mLibVLC = libVLC;
    }

    public void play() {
        mLibVLC.play();
    }

    public void pause() {
        mLibVLC.pause();
    }

    public void stop() {
        mLibVLC.stop();
    }

    public void seek(long time) {
        // Seeks to an absolute time in milliseconds, not an offset from the current position.
        mLibVLC.setTime(time);
    }

    public boolean isPlaying() {
        return mLibVLC.isPlaying();
    }

    public long getTime() {
        return mLibVLC.getTime();
    }

    public long getLength() {
        return mLibVLC.getLength();
    }

    public void setRate(float rate) {
        mLibVLC.setRate(rate);
    }

    public float getRate() {
        return mLibVLC.getRate();
    }
}
