/*
 * Playback callbacks with empty defaults, so a subclass overrides only what it needs. Both
 * "before" hooks return true by default, which allows the action to go ahead.
 */
package com.nd.hy.media.core.listener;

/**
 * 播放事件的空实现，插件按需覆盖。时间单位毫秒。
 */
public class BaseMediaListener {

    /** 开始打开影片，start 为起播位置 */
    public void onVideoPrepare(long start) {
    }

    /** 播放前询问，返回 false 则不播放 */
    public boolean onVideoBeforePlay() {
        // Default true, so play goes ahead unless a subclass returns false.
        return true;
    }

    public void onVideoAfterPlay() {
    }

    public void onVideoAfterPause() {
    }

    /** 拖动前询问，返回 false 则不拖动 */
    public boolean onVideoBeforeSeek(long time) {
        // Default true, so the seek to time goes ahead.
        return true;
    }

    public void onVideoAfterSeek(long time) {
    }

    public void onVideoPlayingChanged(long time) {
    }

    public void onVideoFinish() {
    }

    public void onVideoError(Exception e) {
    }
}
