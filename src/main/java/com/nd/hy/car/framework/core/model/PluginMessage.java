/*
 * Serializable payload for plugin broadcasts; object comes from the constructor, and object1 is
 * only ever set directly.
 */
package com.nd.hy.car.framework.core.model;

import java.io.Serializable;

/**
 * 插件间广播携带的数据。
 */
public class PluginMessage implements Serializable {
    public Object object;
    public Object object1;

    public PluginMessage(Object object) {
        this.object = object;
    }
}
