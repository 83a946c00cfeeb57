/*
 * Shows the loading view while a video is being prepared and hides it once playback starts,
 * finishes or fails, driven only by media player events.
 */
package com.nd.hy.media.plugins.loading;

import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.media.core.MediaPlugin;
import com.nd.hy.media.core.listener.BaseMediaListener;

/**
 * 加载提示（plugin_loading）：打开影片时显示，开始播放、结束或出错时隐藏。
 */
public class LoadingPlugin extends MediaPlugin {
    /**
     * One instance, so onUnLoad removes the same listener that onLoad registered.
     */
    private final MediaListener mMediaListener = new MediaListener();

    public LoadingPlugin(IPluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    @Override
    public void onLoad() {
        getMediaPlayer().addVideoListener(mMediaListener);
    }

    @Override
    public void onUnLoad() {
        getMediaPlayer().removeVideoListener(mMediaListener);
    }

    @Override
    public void onCreated() {
    }

    class MediaListener extends BaseMediaListener {

        @Override
        public void onVideoPrepare(long start) {
            // The start position is not used; every prepare shows the view.
            show();
        }

        @Override
        public void onVideoAfterPlay() {
            hide();
        }

        @Override
        public void onVideoFinish() {
            hide();
        }

        @Override
        public void onVideoError(Exception e) {
            hide();
        }
    }
}
