/*
 * Abstract base for plugins shown as one item of the settings area; it only passes its context and
 * entry to MediaPlugin and adds no behavior.
 */
package com.nd.hy.media.plugins.settings.base;

import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.media.core.MediaPlugin;

/**
 * 设置区中的一项（布局 video_item_settings：标题 tv_content 和选项组 rg_child_item_container）。
 */
public abstract class BaseSettingItemPlugin extends MediaPlugin {

    public BaseSettingItemPlugin(IPluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }
}
