/*
 * Plain mutable record of the current media; SharePref saves uuid, file, last and duration for
 * each uuid and restores them, while mode is not persisted.
 */
package com.nd.hy.media.core.engine.model;

/**
 * 当前影片：播放方式、标识、地址、续播位置和时长（毫秒）。
 */
public class MediaInfo {

    public enum Mode {
        /** 首播 */
        FirstPlay,
        /** 切换视频地址 */
        ChangeUrl,
        /** 切换清晰度 */
        ChangeQuality,
        /** 网络中断后重试 */
        RetryPlay
    }

    /**
     * Why the media is being played; SharePref.resumeMedia leaves it null.
     */
    public Mode mode;
    public String uuid;
    public String file;
    public long last;
    public long duration;
}
