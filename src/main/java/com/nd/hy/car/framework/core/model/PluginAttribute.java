package com.nd.hy.car.framework.core.model;

/**
 * 插件描述项的属性（描述文件中 plugin 元素的 id/start/visible/enabled）。
 */
public class PluginAttribute {
    /** 插件 id，供 IPluginContext.getPlugin 查找 */
    public String id;
    /** PluginManager.start 时是否放入界面 */
    public boolean start = false;
    /** 放入界面时是否立即显示 */
    public boolean visible = true;
    /** 是否接收插件广播 */
    public boolean enabled = true;
}
