/*
 * Interface for a playback engine. After onCreate, a source is opened with onStart, taking a URL
 * and a start position, and is then driven through pause and resume until stop and destroy. Before
 * or during playback the engine also receives the display view, the rate, the scale and the
 * subtitles. postInvalidate is how engine events become listener callbacks: VLCEventHandler calls
 * the PlayState overload for loading, pause, time-change and end events.
 */
package com.nd.hy.media.core.engine.base;

import android.os.Bundle;
import android.view.ViewGroup;

import com.nd.hy.media.core.engine.model.PlayState;
import com.nd.hy.media.core.engine.model.ScaleType;
import com.nd.hy.media.core.engine.model.SubTitle;
import com.nd.hy.media.core.engine.widget.VideoView;

/**
 * 播放引擎。生命周期：onCreate → onStart(url, 起播位置) → onPause/onResume → onStop → onDestroy。
 */
public interface IMediaEngine {

    void onCreate();

    /**
     * start is the start position in milliseconds.
     */
    void onStart(String url, long start);

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void setFormat(int pixelFormat);

    /** 绑定显示影像的 VideoView 及其父容器 */
    void onBindView(VideoView videoView, ViewGroup parentView);

    /** 显示区域改变 */
    void onVideoSizeChanged(int width, int height);

    void setRate(float rate);

    float getRate();

    /**
     * Takes one of the ScaleType modes; getScale returns the current one.
     */
    void setScale(ScaleType scaleType);

    ScaleType getScale();

    /** 网络缓存时长（毫秒），须在 onCreate 前设置 */
    void setNetworkCaching(int networkCaching);

    float getCacheRate();

    /** 按状态通知监听者 */
    void postInvalidate(PlayState playState);

    /** 把事件交给引擎的事件处理线程 */
    void postInvalidate(int event, Bundle arguments);

    void setSubTitle(SubTitle subTitle);
}
