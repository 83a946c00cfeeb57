package com.nd.hy.media;

/**
 * 由承载 MediaPlayer 的 Activity 实现，接收播放器的退出和全屏请求。
 */
public interface IPluginAppCallBack {

    /**
     * 播放器切换了方向，orientation 为 Configuration.ORIENTATION_*；宿主据此调整播放器区域。
     */
    void setOrientation(int orientation);

    /**
     * 插件请求退出：0 关闭播放器，其他值只退出全屏。
     */
    void finish(int code);
}
