/*
 * Runs the video screen of a media plugin. onCreated binds the video view, mini control bar, seek
 * bar and time label, gives the view to the media player and registers a listener. That listener
 * keeps the seek bar (in whole seconds) and the "current / total" label in step with playback and
 * seeks. It also calls lock on the Locker once play starts and unlock on pause or finish. Messages
 * set the show mode and a document flag, and a resize posted 200 ms later reads both to pick a
 * size from ScreenSizeConfig.
 */
package com.nd.hy.screen.plugins.video;

import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.car.framework.core.model.PluginMessage;
import com.nd.hy.media.core.MediaPlugin;
import com.nd.hy.media.core.engine.widget.VideoView;
import com.nd.hy.media.core.listener.BaseMediaListener;
import com.nd.hy.media.util.Locker;
import com.nd.hy.media.util.TimeUtil;
import com.nd.hy.screen.R;
import com.nd.hy.screen.common.ShowMode;
import com.nd.hy.screen.view.ScreenSizeConfig;

/**
 * 视频
 */
public class VideoPlugin extends MediaPlugin {

    /**
     * Created in onCreated; the listener calls lock after playback starts and unlock after a pause
     * or the end of the video.
     */
    private Locker locker;
    /**
     * Set to true by the open_document message and never cleared here; while true, configuration
     * changes no longer trigger a resize.
     */
    private boolean hasDocument = false;
    /**
     * Changed only by desktop_mode_changed; MIXUP shows the mini control bar and, with a document
     * open, picks the two-screen video size.
     */
    private ShowMode showMode = ShowMode.VIDEO;

    private VideoView mVideoView;

    private FrameLayout mFlParentView;
    /**
     * 迷你控制条父节点
     */
    private RelativeLayout mRlMiniCtrlBar;
    /**
     * 滚动条
     */
    private SeekBar mSbVideo;
    /**
     * 时间进度
     */
    private TextView mTvTime;

    public VideoPlugin(IPluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onCreated() {
        locker = new Locker(getContext());

        mVideoView = (VideoView) findViewById(R.id.vv_media_player);
        mFlParentView = (FrameLayout) findViewById(R.id.fl_parent_view);
        mRlMiniCtrlBar = (RelativeLayout) findViewById(R.id.rl_mini_ctrl);
        mSbVideo = (SeekBar) findViewById(R.id.sb_video_seek);
        mTvTime = (TextView) findViewById(R.id.tv_time);

        // Shows a starting label before any media is known: with time 0 and length 0 the
        // difference is within 1000, so the left part comes from getLength().
        updateTime(0, 0);

        getMediaPlayer().setView(mVideoView, mFlParentView);
        getMediaPlayer().addVideoListener(new MediaListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDisplayAreaSize();
    }

    @Override
    public void onReceived(String msg, PluginMessage message) {
        super.onReceived(msg, message);

        if (msg.equals("desktop_mode_changed")) {
            // The message object must be a ShowMode, otherwise this cast throws.
            showMode = (ShowMode) message.object;
            if (showMode == ShowMode.MIXUP) {
                mRlMiniCtrlBar.setVisibility(View.VISIBLE);
            } else {
                mRlMiniCtrlBar.setVisibility(View.GONE);
            }

        } else if (msg.equals("open_document")) {
            hasDocument = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!hasDocument) {
            updateDisplayAreaSize();
        }
    }

    /**
     * 更新时间显示
     * 
     * @param time
     */
    private void updateTime(long time) {
        updateTime(time, getMediaPlayer().getLength());
    }

    /**
     * 更新时间显示
     * 
     * @param time
     * @param length
     */
    private void updateTime(long time, long length) {
        // Positions past the player's length are shown as 0.
        if (time > getMediaPlayer().getLength()) {
            time = 0;
        }
        // The full length is shown when the player reports finished or time is within 1000 ms of
        // length: for length 60000, time 59500 shows 60000 while time 5000 shows 5000.
        String currentPosition = TimeUtil.millisToString(getMediaPlayer().isFinish()
                || Math.abs(time - length) <= 1000 ? getMediaPlayer().getLength() : time, false);
        String totalLength = TimeUtil.millisToString(length, false);
        mTvTime.setText(currentPosition + " / " + totalLength);
    }

    /**
     * 刷新视频尺寸
     */
    private void updateDisplayAreaSize() {
        // Nothing is scheduled while the content view is null.
        if (getContentView() != null) {
            // The runnable reads hasDocument and showMode when it runs, 200 ms later, not when it
            // is posted.
            getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 更新视频尺寸
                    if (hasDocument) {
                        // Only an open document in MIXUP mode uses the two-screen size; every
                        // other case uses the full size.
                        if (showMode == ShowMode.MIXUP) {
                            getMediaPlayer().onVideoSizeChanged(ScreenSizeConfig.sVideoWidthInTwoScreen,
                                    ScreenSizeConfig.sVideoHeightInTwoScreen);
                        } else {
                            getMediaPlayer().onVideoSizeChanged(ScreenSizeConfig.sFullWidth,
                                    ScreenSizeConfig.sFullHeight);
                        }

                    } else {
                        getMediaPlayer()
                                .onVideoSizeChanged(ScreenSizeConfig.sFullWidth, ScreenSizeConfig.sFullHeight);
                    }
                }
            }, 200);
        }
    }

    class MediaListener extends BaseMediaListener {

        @Override
        public void onVideoPrepare(long length) {
            updateDisplayAreaSize();
        }

        @Override
        public void onVideoPlayingChanged(long time) {
            super.onVideoPlayingChanged(time);
            long length = getMediaPlayer().getLength();
            // The bar counts whole seconds and progress is scaled to it: length 90500 gives max
            // 90, and time 45250 gives 90 * 45250 / 90500 = 45, computed as a long.
            mSbVideo.setMax((int) (length / 1000));
            // 时长未知时进度保持为0
            int progress = length > 0 ? (int) ((mSbVideo.getMax() * time) / length) : 0;
            mSbVideo.setProgress(progress);
            updateTime(time);
        }

        @Override
        public void onVideoAfterPlay() {
            locker.lock();

            updateDisplayAreaSize();

        }

        @Override
        public void onVideoFinish() {
            locker.unlock();
        }

        @Override
        public void onVideoAfterPause() {
            locker.unlock();
        }

        @Override
        public void onVideoAfterSeek(long time) {
            super.onVideoAfterSeek(time);
            // A length of 0 or less would divide by zero below, so the bar and label are reset to
            // 0.
            if (getMediaPlayer().getLength() <= 0) {
                mSbVideo.setProgress(0);
                updateTime(0);
            } else {
                int progress = (int) ((mSbVideo.getMax() * time) / getMediaPlayer().getLength());
                mSbVideo.setProgress(progress);
                updateTime(time);
            }
        }

    }

}
