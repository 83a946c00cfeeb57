/*
 * Acts as the engine's listener. It records the latest PlayState from each event and then forwards
 * the same event, with the same arguments, to every registered listener. Listeners are kept in
 * insertion order without duplicates. The state is updated before forwarding, so a listener that
 * calls getState inside its callback already sees the new state.
 */
package com.nd.hy.media.core.engine;

import com.nd.hy.media.core.engine.base.IMediaEngine;
import com.nd.hy.media.core.engine.base.IMediaPlayerListener;
import com.nd.hy.media.core.engine.model.PlayState;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收引擎事件，记下当前播放状态并转发给所有监听者。
 */
public class MediaStateManager implements IMediaPlayerListener {
    private final MediaEngine mMediaEngine;
    /**
     * Kept in insertion order; events reach listeners in the order they were added.
     */
    private final List<IMediaPlayerListener> mListeners = new ArrayList<IMediaPlayerListener>();
    /**
     * Starts as PlayStatePrepare until the first event arrives.
     */
    private PlayState mState = PlayState.PlayStatePrepare;

    public MediaStateManager(MediaEngine mediaEngine) {
        mMediaEngine = mediaEngine;
    }

    public void addListener(IMediaPlayerListener listener) {
        // Ignores null and listeners already registered, so adding the same listener twice does
        // not double its callbacks.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(IMediaPlayerListener listener) {
        // Removing a listener that was never added does nothing.
        mListeners.remove(listener);
    }

    public PlayState getState() {
        return mState;
    }

    private List<IMediaPlayerListener> listeners() {
        // 监听者可能在回调中增删，遍历副本
        return new ArrayList<IMediaPlayerListener>(mListeners);
    }

    @Override
    public void onVideoPrepare(IMediaEngine engine, long start) {
        mState = PlayState.PlayStatePrepare;
        for (IMediaPlayerListener listener : listeners()) {
            listener.onVideoPrepare(engine, start);
        }
    }

    @Override
    public void onVideoLoading(IMediaEngine engine, int percent) {
        // Each loading event sets Loading, even during playback; a later time or play event moves
        // the state back to Playing.
        mState = PlayState.PlayStateLoading;
        for (IMediaPlayerListener listener : listeners()) {
            listener.onVideoLoading(engine, percent);
        }
    }

    @Override
    public void onVideoPlay(IMediaEngine engine) {
        mState = PlayState.PlayStatePlaying;
        for (IMediaPlayerListener listener : listeners()) {
            listener.onVideoPlay(engine);
        }
    }

    @Override
    public void onVideoPause(IMediaEngine engine, long time) {
        mState = PlayState.PlayStatePause;
        for (IMediaPlayerListener listener : listeners()) {
            listener.onVideoPause(engine, time);
        }
    }

    @Override
    public void onVideoPlayChanged(IMediaEngine engine, long time) {
        // 时间在走就是在播放：起播时的 Playing 事件排在起播准备之前到达时，状态也不会停在准备中
        if (mState == PlayState.PlayStatePrepare || mState == PlayState.PlayStateLoading) {
            mState = PlayState.PlayStatePlaying;
        }
        for (IMediaPlayerListener listener : listeners()) {
            listener.onVideoPlayChanged(engine, time);
        }
    }

    @Override
    public void onVideoFinish(IMediaEngine engine, Exception error) {
        // Normal ends and errors both set Finish; listeners tell them apart by whether error is
        // null.
        mState = PlayState.PlayStateFinish;
        for (IMediaPlayerListener listener : listeners()) {
            listener.onVideoFinish(engine, error);
        }
    }
}
