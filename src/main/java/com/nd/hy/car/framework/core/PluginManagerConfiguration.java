/*
 * Immutable settings for a plugin manager, assembled through the nested Builder: the context, the
 * assets path of the plugin descriptor, and the FragmentManager that receives plugin fragments.
 */
package com.nd.hy.car.framework.core;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * PluginManager 的配置：上下文、插件描述 XML（assets 下的路径）、放置插件视图的 FragmentManager。
 */
public final class PluginManagerConfiguration {
    private final Context context;
    private final String pluginPath;
    private final FragmentManager fragmentManager;

    /**
     * Copies the builder's values, so later changes to the builder do not affect a configuration
     * that is already built.
     */
    private PluginManagerConfiguration(Builder builder) {
        context = builder.context;
        pluginPath = builder.pluginPath;
        fragmentManager = builder.fragmentManager;
    }

    public Context getContext() {
        return context;
    }

    public String getPluginPath() {
        return pluginPath;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public static class Builder {
        private final Context context;
        /**
         * pluginPath and fragmentManager stay null if their setters are never called, and build
         * performs no checks.
         */
        private String pluginPath;
        private FragmentManager fragmentManager;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each setter returns the builder so calls can be chained, as MediaPlayer does.
         */
        public Builder setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }

        public Builder setPluginPath(String pluginPath) {
            this.pluginPath = pluginPath;
            return this;
        }

        public PluginManagerConfiguration build() {
            return new PluginManagerConfiguration(this);
        }
    }
}
