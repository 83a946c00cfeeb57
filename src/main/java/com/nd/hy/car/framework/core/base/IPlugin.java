package com.nd.hy.car.framework.core.base;

/**
 * 插件句柄，由 IPluginContext.getPlugin(id) 返回。
 */
public interface IPlugin {

    /**
     * Satisfied by Fragment.isVisible, inherited through BasePlugin.
     */
    boolean isVisible();
}
