package com.nd.hy.car.framework.core.model;

/**
 * 描述文件中的一个插件：类名、内容布局名、放置容器 id 名和属性。
 */
public class PluginEntry {
    /** 插件类的完整类名 */
    public String className;
    /** 内容布局的资源名（layout），为空表示无界面 */
    public String layout;
    /** 放置视图的容器 id 名，为空时放入 PluginManager.start 给出的容器 */
    public String container;
    /** 属性；对话框插件为 DialogAttribute */
    public PluginAttribute attribute;
}
