/*
 * Playback controls that MediaController implements by delegating to VLCController; times are
 * milliseconds and getState reports a PlayState.
 */
package com.nd.hy.media.core.engine.base;

import com.nd.hy.media.core.engine.model.PlayState;

/**
 * 播放控制，由 MediaEngine.getController() 返回。时间单位毫秒。
 */
public interface IMediaPlayerController {

    void play();

    void pause();

    void stop();

    void seek(long time);

    boolean isPlaying();

    long getTime();

    long getLength();

    PlayState getState();
}
