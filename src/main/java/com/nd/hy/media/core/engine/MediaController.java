/*
 * Implements IMediaPlayerController by delegating playback commands to a VLCController and reading
 * the state from a MediaStateManager. The engine supplies both through the two setters, and either
 * can still be null. While the controller is null, commands are ignored, isPlaying is false and
 * times are 0. While the state manager is null, getState reports PlayStatePrepare.
 */
package com.nd.hy.media.core.engine;

import com.nd.hy.media.core.engine.base.IMediaPlayerController;
import com.nd.hy.media.core.engine.model.PlayState;
import com.nd.hy.media.core.engine.sdk.vlc.VLCController;

/**
 * MediaEngine 的播放控制：操作交给引擎绑定的底层控制器，状态取自 MediaStateManager。
 * 引擎尚未绑定控制器时，操作被忽略，时间为 0。
 */
public class MediaController implements IMediaPlayerController {
    private final MediaEngine mMediaEngine;
    /**
     * May stay null; getState then reports PlayStatePrepare.
     */
    private MediaStateManager mStateManager;
    private VLCController mController;

    public MediaController(MediaEngine mediaEngine) {
        mMediaEngine = mediaEngine;
    }

    public void setMediaPlayerState(MediaStateManager stateManager) {
        mStateManager = stateManager;
    }

    public void setMediaPlayerController(VLCController controller) {
        mController = controller;
    }

    @Override
    public void play() {
        if (mController == null) {
            return;
        }
        // 播放结束后再播放从头开始
        if (getState() == PlayState.PlayStateFinish) {
            // Rewinds before playing, so calling play after the end, say at 60000 ms, starts again
            // from 0 rather than at the end.
            mController.seek(0);
        }
        mController.play();
    }

    @Override
    public void pause() {
        if (mController != null) {
            mController.pause();
        }
    }

    @Override
    public void stop() {
        if (mController != null) {
            mController.stop();
        }
    }

    @Override
    public void seek(long time) {
        if (mController != null) {
            mController.seek(time);
        }
    }

    @Override
    public boolean isPlaying() {
        // False while no controller is bound.
        return mController != null && mController.isPlaying();
    }

    @Override
    public long getTime() {
        return mController == null ? 0 : mController.getTime();
    }

    @Override
    public long getLength() {
        return mController == null ? 0 : mController.getLength();
    }

    @Override
    public PlayState getState() {
        // Falls back to PlayStatePrepare until a state manager is set.
        return mStateManager == null ? PlayState.PlayStatePrepare : mStateManager.getState();
    }
}
