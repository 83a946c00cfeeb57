/*
 * Base DialogFragment for every plugin. It keeps the plugin context and descriptor entry passed to
 * its two-argument constructor, and offers empty load, unload and broadcast hooks for subclasses
 * to override.
 */
package com.nd.hy.car.framework.core.base;

import android.support.v4.app.DialogFragment;

import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.car.framework.core.model.PluginMessage;

/**
 * 所有插件的公共基类（PluginBuilder 按描述文件中的类名创建）：持有插件上下文和描述项，
 * 提供加载、卸载和接收广播的回调。视图部分见 Plugin。
 */
public abstract class BasePlugin extends DialogFragment implements IPlugin {
    private final IPluginContext pluginContext;
    private final PluginEntry pluginEntry;

    /**
     * There is no no-argument constructor, so Android cannot recreate these fragments itself;
     * BaseActivity and MediaPlayer drop saved fragment state for this reason.
     */
    public BasePlugin(IPluginContext pluginContext, PluginEntry pluginEntry) {
        this.pluginContext = pluginContext;
        this.pluginEntry = pluginEntry;
    }

    public IPluginContext getPluginContext() {
        return pluginContext;
    }

    public PluginEntry getPluginEntry() {
        return pluginEntry;
    }

    /**
     * 所有插件创建完后调用一次，早于视图创建。
     */
    public void onLoad() {
    }

    /**
     * 宿主销毁时调用（PluginManager.unload）。
     */
    public void onUnLoad() {
    }

    /**
     * 收到 IPluginContext.sendBroadcast 发出的消息；message 可以为 null。
     */
    public void onReceived(String action, PluginMessage message) {
    }
}
