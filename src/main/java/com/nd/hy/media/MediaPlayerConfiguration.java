/*
 * Immutable configuration made through the nested Builder: call setPluginConfigure, then build,
 * which copies the builder's current value into a final field, so a value that was never set stays
 * null.
 */
package com.nd.hy.media;

/**
 * MediaPlayer 的配置：插件描述文件（assets 下的文件名）。
 */
public class MediaPlayerConfiguration {
    private final String pluginConfigure;

    private MediaPlayerConfiguration(Builder builder) {
        pluginConfigure = builder.pluginConfigure;
    }

    public String getPluginConfigure() {
        return pluginConfigure;
    }

    public static class Builder {
        private String pluginConfigure;

        public Builder setPluginConfigure(String pluginConfigure) {
            this.pluginConfigure = pluginConfigure;
            return this;
        }

        /**
         * Each call makes a new configuration from the builder's current state, so one builder can
         * produce several configurations, and later setter calls do not change one already built.
         */
        public MediaPlayerConfiguration build() {
            return new MediaPlayerConfiguration(this);
        }
    }
}
