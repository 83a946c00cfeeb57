/*
 * Binds the player to the layout's video view and ties a Locker to playback: lock after play
 * starts, unlock on pause or finish. The listener is added on load and removed on unload. The
 * locker is made in onCreated and must exist before any playback event arrives.
 */
package com.nd.hy.media.plugins.video;

import android.view.View;
import android.widget.FrameLayout;

import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.media.R;
import com.nd.hy.media.core.MediaPlugin;
import com.nd.hy.media.core.engine.Config;
import com.nd.hy.media.core.engine.widget.VideoView;
import com.nd.hy.media.core.listener.BaseMediaListener;
import com.nd.hy.media.util.Locker;

public class VideoPlugin extends MediaPlugin {
    private VideoView mVideoView;
    private FrameLayout mFlParentView;
    private MediaListener mediaListener;
    private Locker locker;

    public VideoPlugin(IPluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    @Override
    public void onLoad() {
        mediaListener = new MediaListener();
        getMediaPlayer().addVideoListener(mediaListener);
    }

    @Override
    public void onUnLoad() {
        getMediaPlayer().removeVideoListener(mediaListener);
    }

    @Override
    public void onViewCreated(View view){
        mVideoView = (VideoView) view.findViewById(R.id.vv_media_player);
        mFlParentView = (FrameLayout) view.findViewById(R.id.fl_parent_view);
        // Hands both the video surface and its parent frame to the player; onResume relies on
        // mVideoView being set here.
        getMediaPlayer().setView(mVideoView, mFlParentView);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Posted with a 100 ms delay so Config reads the player's width and height after onResume
        // has returned rather than during it.
        mVideoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Config.initConfig(getContext(), getMediaPlayer().getWidth(), getMediaPlayer().getHeight());
            }
        },100);
    }

    @Override
    public void onCreated() {
        locker = new Locker(getContext());
    }

    class MediaListener extends BaseMediaListener {
        @Override
        public void onVideoAfterPlay() {
            // Each lock here is paired with an unlock on finish or on pause.
            locker.lock();
        }

        @Override
        public void onVideoFinish() {
            locker.unlock();
        }

        @Override
        public void onVideoAfterPause() {
            locker.unlock();
        }
    }
}
