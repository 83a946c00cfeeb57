package com.nd.hy.media.core.engine.base;

/**
 * 播放引擎事件。
 */
public interface IMediaPlayerListener {

    /** 开始打开影片，start 为起播位置（毫秒） */
    void onVideoPrepare(IMediaEngine engine, long start);

    /** 缓冲中 */
    void onVideoLoading(IMediaEngine engine, int percent);

    /** 进入播放 */
    void onVideoPlay(IMediaEngine engine);

    /** 已暂停，time 为当前位置 */
    void onVideoPause(IMediaEngine engine, long time);

    /** 播放位置变化 */
    void onVideoPlayChanged(IMediaEngine engine, long time);

    /** 播放结束；error 不为 null 表示因错误结束 */
    void onVideoFinish(IMediaEngine engine, Exception error);
}
