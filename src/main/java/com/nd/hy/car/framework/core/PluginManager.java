/*
 * Loads plugin declarations from an XML file named in the configuration, builds plugin objects
 * from them, and shows the ones marked to start in a given container. It also serves as the
 * context plugins use to find each other, reach the host app and send broadcasts. load must be
 * called first. It fills the plugin list that start, getPlugin, unload and broadcast delivery all
 * read. Broadcasts are queued on a Handler and delivered later to every enabled plugin.
 */
package com.nd.hy.car.framework.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nd.hy.car.framework.core.base.BasePlugin;
import com.nd.hy.car.framework.core.base.IPlugin;
import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.common.PluginBuilder;
import com.nd.hy.car.framework.core.common.XmlParser;
import com.nd.hy.car.framework.core.common.XmlReader;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.car.framework.core.model.PluginMessage;
import com.nd.hy.car.framework.core.widget.impl.WidgetAction;

import java.util.List;

public class PluginManager implements IPluginContext {
    private PluginManagerConfiguration pluginManagerConfiguration;
    private List<BasePlugin> pluginList;
    private IPluginApp pluginApp;

    public PluginManager(PluginManagerConfiguration pluginManagerConfiguration) {
        this.pluginManagerConfiguration = pluginManagerConfiguration;
    }

    public PluginManagerConfiguration getPluginManagerConfiguration() {
        return pluginManagerConfiguration;
    }

    /**
     * Keeps the host app, opens the configured XML path through XmlReader, parses it into entries
     * and turns each entry into a plugin via PluginBuilder. Returns this so that start can be
     * chained.
     */
    public PluginManager load(IPluginApp app) {
        this.pluginApp = app;

        String widgetPath = pluginManagerConfiguration.getPluginPath();
        XmlReader reader = new XmlReader(pluginManagerConfiguration.getContext());
        List<PluginEntry> entryList = XmlParser.parser(pluginManagerConfiguration.getContext(), reader.open(widgetPath));

        pluginList = PluginBuilder.build(this, entryList);
        return this;
    }

    @Override
    public IPlugin getPlugin(final String pluginId) {
        IPlugin plugin = null;
        for (BasePlugin temp : pluginList) {
            if (temp.getPluginEntry().attribute.id.equals(pluginId)) {
                plugin = (IPlugin) temp;
                break;
            }
        }
        return plugin;
    }

    @Override
    public Context getContext() {
        return pluginManagerConfiguration.getContext();
    }

    @Override
    public void sendBroadcast(String action, PluginMessage message) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PluginMessage.class.getName(), message);
        bundle.putString("ACTION", action);

        Message mes = new Message();
        mes.setData(bundle);

        BroadcastHandler handler = new BroadcastHandler();
        handler.sendMessage(mes);
    }

    @Override
    public IPluginApp getApp() {
        return pluginApp;
    }

    /**
     * Only entries whose start attribute is set are shown, each in the same container view.
     */
    public void start(int contentId) {
        for (BasePlugin temp : pluginList) {
            if (temp.getPluginEntry().attribute.start){
                show((Plugin) temp, contentId);
            }
        }
    }

    public void show(final Plugin plugin, int contanier) {
        // A new WidgetAction wraps the configured fragment manager and container id for each show.
        // The entry's visible attribute decides the initial visibility.
        WidgetAction action = new WidgetAction(pluginManagerConfiguration.getFragmentManager(), contanier);
        plugin.show(action, plugin.getPluginEntry().attribute.visible);
    }

    public void unload() {
        for (BasePlugin temp : pluginList) {
            temp.onUnLoad();
        }
    }

    private class BroadcastHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            try {
                String action = bundle.getString("ACTION");
                PluginMessage message = (PluginMessage)bundle.getSerializable(PluginMessage.class.getName());
                for (BasePlugin plugin : pluginList) {
                    if (plugin.getPluginEntry().attribute.enabled) {
                        plugin.onReceived(action, message);
                    }
                }
            } catch (Exception e) {
                if (e != null) {
                    Log.e(PluginManager.class.getName(), " sendBroadCast error : " + e.getMessage());
                }
            }

        }
    }
}
