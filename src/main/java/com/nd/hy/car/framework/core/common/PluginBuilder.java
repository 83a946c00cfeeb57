/*
 * Creates plugins by reflection in descriptor order, then runs onLoad on each one in that same
 * order. Only the plugins that survive both steps are returned.
 */
package com.nd.hy.car.framework.core.common;

import android.util.Log;

import com.nd.hy.car.framework.core.PluginManager;
import com.nd.hy.car.framework.core.base.BasePlugin;
import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 按描述项的类名创建插件（构造函数 (IPluginContext, PluginEntry)），全部创建后依次调用 onLoad。
 * 创建或加载失败的插件记录日志后不放入列表。
 */
public class PluginBuilder {
    private static final String TAG = PluginBuilder.class.getSimpleName();

    public static List<BasePlugin> build(PluginManager pluginManager, List<PluginEntry> entries) {
        List<BasePlugin> plugins = new ArrayList<BasePlugin>();
        for (PluginEntry entry : entries) {
            try {
                // A missing class, a class without the (IPluginContext, PluginEntry) constructor,
                // or a constructor that throws all land in the catch below; the entry is logged
                // and skipped.
                Class<?> clazz = Class.forName(entry.className);
                Constructor<?> constructor = clazz.getConstructor(IPluginContext.class, PluginEntry.class);
                // The PluginManager is passed as the IPluginContext argument. A class that is not
                // a BasePlugin fails the cast, and the same catch handles that.
                plugins.add((BasePlugin) constructor.newInstance(pluginManager, entry));
            } catch (Exception e) {
                Log.e(TAG, "cannot create plugin " + entry.attribute.id + " (" + entry.className + "): " + e);
            }
        }

        // Every plugin is constructed before any onLoad runs; a plugin whose onLoad throws a
        // RuntimeException is left out of the result.
        List<BasePlugin> loaded = new ArrayList<BasePlugin>();
        for (BasePlugin plugin : plugins) {
            try {
                plugin.onLoad();
                loaded.add(plugin);
            } catch (RuntimeException e) {
                Log.e(TAG, "plugin " + plugin.getPluginEntry().attribute.id + " failed to load: " + e);
            }
        }
        return loaded;
    }
}
