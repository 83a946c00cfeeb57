/*
 * Services a plugin uses to reach its peers and its host: lookup by id, broadcasts to other
 * plugins, the Android context and the owning IPluginApp.
 */
package com.nd.hy.car.framework.core.base;

import android.content.Context;

import com.nd.hy.car.framework.core.IPluginApp;
import com.nd.hy.car.framework.core.model.PluginMessage;

/**
 * 交给每个插件的上下文（由 PluginManager 实现）：按 id 找插件、插件间广播、取宿主。
 */
public interface IPluginContext {

    IPlugin getPlugin(String pluginId);

    Context getContext();

    void sendBroadcast(String action, PluginMessage message);

    IPluginApp getApp();
}
