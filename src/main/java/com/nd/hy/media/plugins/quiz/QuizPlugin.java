/*
 * Base for the question button plugin; it only passes its context and entry on, and its onCreated
 * is empty.
 */
package com.nd.hy.media.plugins.quiz;

import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.media.core.MediaPlugin;

/**
 * 提问按钮插件（布局中的 cb_ask）；点击后的处理由应用的子类完成。
 */
public class QuizPlugin extends MediaPlugin {

    public QuizPlugin(IPluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    @Override
    public void onCreated() {
    }
}
