/*
 * Base for the note button plugin; it registers nothing and its onCreated does nothing, so all
 * behavior comes from subclasses.
 */
package com.nd.hy.media.plugins.note;

import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.media.core.MediaPlugin;

/**
 * 笔记按钮插件（布局中的 cb_note）；点击后的处理由应用的子类完成。
 */
public class NotePlugin extends MediaPlugin {

    public NotePlugin(IPluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    @Override
    public void onCreated() {
    }
}
