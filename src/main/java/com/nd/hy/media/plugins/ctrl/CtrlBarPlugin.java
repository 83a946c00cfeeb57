/*
 * Drives the playback control bar. Buttons and the seek bar call the media player, and a media
 * listener registered between onLoad and onUnLoad pushes player events back into the play icon,
 * seek bar and time text. Views are looked up in onCreated and the update methods return early
 * until then, so onCreated syncs them once from the player's current state. While the user drags
 * the seek bar, mTracking keeps player progress from moving the thumb, and the seek is sent only
 * when the drag ends. The settings button shows or hides the ll_right area together with the
 * plugins named in SETTING_PLUGINS.
 */
package com.nd.hy.media.plugins.ctrl;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.hy.car.framework.core.Plugin;
import com.nd.hy.car.framework.core.base.IPlugin;
import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.car.framework.core.model.PluginMessage;
import com.nd.hy.media.R;
import com.nd.hy.media.core.IMediaPlayer;
import com.nd.hy.media.core.MediaPlugin;
import com.nd.hy.media.core.listener.BaseMediaListener;
import com.nd.hy.media.util.TimeUtil;

/**
 * 控制栏（plugin_ctrl_bar）：播放/暂停、进度条、时间、全屏和设置按钮；单击播放区域时显示/隐藏。
 * 设置按钮展开布局中的设置区 ll_right，清晰度、快速拖动插件放在其中（描述文件 container="ll_right"）。
 */
public class CtrlBarPlugin extends MediaPlugin implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Same literal as TitleBarPlugin's single-tap action, so one broadcast shows or hides both
     * bars together.
     */
    private static final String ACTION_SINGLE_TAP = "pluginActionOnSingleTap";
    /** 放在设置区的插件 */
    private static final String[] SETTING_PLUGINS = {"plugin_quality", "plugin_fast_seek"};

    /**
     * One instance for the plugin's whole life, so onUnLoad removes exactly the listener that
     * onLoad added.
     */
    private final MediaListener mMediaListener = new MediaListener();
    private ImageButton mBtnPlay;
    private SeekBar mSbVideo;
    private TextView mTvTime;
    private View mSettings;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch; updateProgress does nothing
     * meanwhile, so player ticks don't pull the thumb away from the finger.
     */
    private boolean mTracking;

    public CtrlBarPlugin(IPluginContext pluginContext, PluginEntry pluginEntry) {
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
        mBtnPlay = (ImageButton) findViewById(R.id.btn_play);
        mSbVideo = (SeekBar) findViewById(R.id.sb_video);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mSettings = findViewById(R.id.ll_right);

        mBtnPlay.setOnClickListener(this);
        findViewById(R.id.btn_full_screen).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        mSbVideo.setOnSeekBarChangeListener(this);

        // Player events that came before onCreated were dropped because the views were still null,
        // so the current state is applied here.
        updatePlayButton();
        updateProgress(getMediaPlayer().getTime());
    }

    @Override
    public void onReceived(String action, PluginMessage message) {
        if (ACTION_SINGLE_TAP.equals(action)) {
            // message.object must be a non-null Boolean: true shows the bar, false hides it.
            if ((Boolean) message.object) {
                show();
            } else {
                hide();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_play) {
            int state = getMediaPlayer().getState();
            // Loading counts as playing here, so a tap while the video is buffering pauses it
            // instead of calling play again.
            if (state == IMediaPlayer.STATE_PLAYING || state == IMediaPlayer.STATE_LOADING) {
                getMediaPlayer().pause();
            } else {
                getMediaPlayer().play();
            }
        } else if (id == R.id.btn_full_screen) {
            // 参数是当前方向，播放器切到另一方向
            getPluginContext().getApp().setRequestedOrientation(
                    getContext().getResources().getConfiguration().orientation);
        } else if (id == R.id.btn_setting) {
            toggleSettings();
        }
    }

    private void toggleSettings() {
        // 片源到达前没有可设置的内容
        boolean show = mSettings.getVisibility() != View.VISIBLE && getMediaPlayer().getClip() != null;
        mSettings.setVisibility(show ? View.VISIBLE : View.GONE);
        for (String pluginId : SETTING_PLUGINS) {
            // A result that is not a Plugin, null included, is skipped.
            IPlugin plugin = getPluginContext().getPlugin(pluginId);
            if (plugin instanceof Plugin) {
                if (show) {
                    // 重新创建视图，选项按当前片源生成
                    ((Plugin) plugin).show(true);
                } else {
                    ((Plugin) plugin).hide();
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress is in seconds: progress 75 gives 75,000 ms, shown as 01:15. Only user drags
            // write the text here, because updateProgress writes it for player updates.
            mTvTime.setText(timeText(progress * 1000L, getMediaPlayer().getLength()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTracking = false;
        // Seeks in milliseconds to the released thumb; mTracking is cleared first so that later
        // progress events move the bar again.
        getMediaPlayer().seek(seekBar.getProgress() * 1000L);
    }

    private void updatePlayButton() {
        if (mBtnPlay == null) {
            return;
        }
        // Only STATE_PLAYING shows the pause icon; loading and every other state show the play
        // icon.
        boolean playing = getMediaPlayer().getState() == IMediaPlayer.STATE_PLAYING;
        mBtnPlay.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void updateProgress(long time) {
        if (mSbVideo == null || mTracking) {
            return;
        }
        long length = getMediaPlayer().getLength();
        // 进度条以秒为单位
        mSbVideo.setMax((int) (length / 1000));
        mSbVideo.setProgress((int) (time / 1000));
        mTvTime.setText(timeText(time, length));
    }

    private static String timeText(long time, long length) {
        return TimeUtil.millisToString(time, false) + " / " + TimeUtil.millisToString(length, false);
    }

    class MediaListener extends BaseMediaListener {

        @Override
        public void onVideoAfterPlay() {
            updatePlayButton();
        }

        @Override
        public void onVideoAfterPause() {
            updatePlayButton();
        }

        @Override
        public void onVideoFinish() {
            updatePlayButton();
            // At the end, the bar is set to the full length and the text reads length / length.
            updateProgress(getMediaPlayer().getLength());
        }

        @Override
        public void onVideoPlayingChanged(long time) {
            updateProgress(time);
        }

        @Override
        public void onVideoAfterSeek(long time) {
            updateProgress(time);
        }
    }
}
