/*
 * Turns LibVLC events, together with VLCEngine's own MSG_START and MSG_RESIZE messages, into
 * engine callbacks on the main thread. State changes for loading, pause, time change and end go
 * through postInvalidate(PlayState). Start, play and error events call the engine's listener
 * directly, and resize goes back to the engine. No message is handled once the listener or the
 * LibVLC instance is null.
 */
package com.nd.hy.media.core.engine.sdk.vlc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nd.hy.media.core.engine.base.IMediaPlayerListener;
import com.nd.hy.media.core.engine.model.PlayState;

import org.videolan.libvlc.EventHandler;

/**
 * 在主线程处理 LibVLC 的播放事件（经 EventHandler 注册）和 VLCEngine 自己发出的消息，转成引擎监听者的回调。
 */
public class VLCEventHandler extends Handler {
    /** VLCEngine.onStart 发出，arg1 为起播位置 */
    static final int MSG_START = 24577;
    /** VLCEngine.setSurfaceSize 发出，arg1/arg2 为显示区域宽高 */
    static final int MSG_RESIZE = 16384;

    private final VLCEngine mEngine;

    public VLCEventHandler(VLCEngine engine) {
        // Bound to the main looper, so every listener callback runs on the UI thread.
        super(Looper.getMainLooper());
        mEngine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        IMediaPlayerListener listener = mEngine.getListener();
        // 引擎销毁后到达的事件不再处理
        if (listener == null || mEngine.getLibVLC() == null) {
            return;
        }
        switch (msg.what) {
        case MSG_START:
            // arg1 is an int, so a start position must fit in int milliseconds when it is sent
            // through this message.
            listener.onVideoPrepare(mEngine, msg.arg1);
            break;
        case MSG_RESIZE:
            mEngine.onVideoSizeChanged(msg.arg1, msg.arg2);
            break;
        case EventHandler.MediaPlayerOpening:
        // Opening and buffering are both reported as loading.
        case EventHandler.MediaPlayerBuffering:
            mEngine.postInvalidate(PlayState.PlayStateLoading);
            break;
        case EventHandler.MediaPlayerPlaying:
            // Playing calls the listener directly, unlike the state events that go through
            // postInvalidate.
            listener.onVideoPlay(mEngine);
            break;
        case EventHandler.MediaPlayerPaused:
            mEngine.postInvalidate(PlayState.PlayStatePause);
            break;
        case EventHandler.MediaPlayerTimeChanged:
            // Each time change is reported as the Playing state; MediaStateManager leaves Pause
            // and Finish as they are.
            mEngine.postInvalidate(PlayState.PlayStatePlaying);
            break;
        case EventHandler.MediaPlayerEndReached:
            mEngine.postInvalidate(PlayState.PlayStateFinish);
            break;
        case EventHandler.MediaPlayerEncounteredError:
            // With no data bundle the error message is null, but an Exception is still created, so
            // listeners always receive a non-null error here.
            String message = msg.getData() == null ? null : msg.getData().getString(EventHandler.KEY_MESSAGE);
            listener.onVideoFinish(mEngine, new Exception(message));
            break;
        default:
            break;
        }
    }
}
