/*
 * Contract for the player that plugins drive. A plugin binds a VideoView and its container, picks
 * a Clip from the clip list with setClip, and starts it with playClip. It then controls playback
 * through play, pause and seek, and reads the position and length in milliseconds along with the
 * STATE_* code. Playback and gesture events reach it through the listeners it registers.
 */
package com.nd.hy.media.core;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.nd.hy.media.core.engine.model.MediaInfo;
import com.nd.hy.media.core.engine.widget.VideoView;
import com.nd.hy.media.core.listener.BaseMediaListener;
import com.nd.hy.media.core.listener.IGestureListener;
import com.nd.hy.media.core.model.Clip;

import java.util.List;

/**
 * 播放器，插件通过 MediaPlugin.getMediaPlayer() 取得。时间单位毫秒。
 */
public interface IMediaPlayer {

    /** getState()：打开中 */
    int STATE_PREPARE = 1;
    /** getState()：缓冲中 */
    int STATE_LOADING = 4;
    /** getState()：已暂停 */
    int STATE_PAUSE = 5;
    /** getState()：播放中 */
    int STATE_PLAYING = 6;
    /** getState()：已结束 */
    int STATE_FINISH = 7;

    /** 播放器的参数（resourceData 等） */
    Bundle getArguments();

    /**
     * Registers a listener for playback events; BaseMediaListener's defaults do nothing, so a
     * plugin overrides only the events it needs.
     */
    void addVideoListener(BaseMediaListener listener);

    void removeVideoListener(BaseMediaListener listener);

    void addGestureListener(IGestureListener listener);

    /** 绑定显示影像的 VideoView 及其父容器 */
    void setView(VideoView videoView, FrameLayout parentView);

    /** 播放器区域宽度（像素） */
    int getWidth();

    /**
     * Height of the player area in pixels, the counterpart of getWidth.
     */
    int getHeight();

    /** 影像显示区域改变 */
    void onVideoSizeChanged(int width, int height);

    /** 所有片源（各清晰度） */
    List<Clip> getClipList();

    /**
     * Replaces the list of sources for every quality; choosing one of them as current is a
     * separate step through setClip.
     */
    void setClipList(List<Clip> clips);

    /** 当前片源，尚未取得时为 null */
    Clip getClip();

    /** 选定片源，playClip 时播放 */
    void setClip(Clip clip);

    /** 播放当前片源 */
    void playClip(MediaInfo.Mode mode);

    /** 当前片源的字幕 */
    Clip.CSubTitle getSubTitle();

    void play();

    void pause();

    /**
     * Target position in milliseconds from the start of the current media.
     */
    void seek(long time);

    long getTime();

    /**
     * Total length of the current media in milliseconds.
     */
    long getLength();

    /** 状态，见 STATE_* */
    int getState();

    boolean isPause();

    boolean isFinish();
}
