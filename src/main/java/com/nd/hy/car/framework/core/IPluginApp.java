package com.nd.hy.car.framework.core;

/**
 * 插件宿主：持有 PluginManager 的界面（CarActivity、MediaPlayer），插件通过 IPluginContext.getApp() 取得。
 */
public interface IPluginApp {

    /**
     * Plugins use this to reach the manager's configuration, such as the FragmentManager.
     */
    PluginManager getPluginManager();

    /**
     * 插件请求退出；code 由宿主解释（如 0 关闭播放器，其他值只退出全屏）。
     */
    void finish(int code);

    /**
     * 插件请求切换屏幕方向；Activity 宿主按 ActivityInfo 常量处理，MediaPlayer 把参数当作当前方向并切到另一方向。
     */
    void setRequestedOrientation(int orientation);
}
