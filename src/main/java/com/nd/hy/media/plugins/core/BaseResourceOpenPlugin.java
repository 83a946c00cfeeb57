/*
 * Loads what the player plays. When the plugin is created it asks the subclass for clips through
 * onRequestClip, and the private listener hands the result to the media player, which starts it in
 * FirstPlay mode. An empty or missing clip list and a reported failure both end in a short toast
 * and a call to the subclass's exit(). A clip_quality_changed broadcast makes the player play its
 * current clip again in ChangeQuality mode. setTitle forwards a title to the title bar by
 * broadcast.
 */
package com.nd.hy.media.plugins.core;

import android.widget.Toast;

import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.car.framework.core.model.PluginMessage;
import com.nd.hy.media.R;
import com.nd.hy.media.core.IMediaPlayer;
import com.nd.hy.media.core.MediaPlugin;
import com.nd.hy.media.core.engine.model.MediaInfo;
import com.nd.hy.media.core.model.Clip;
import com.nd.hy.media.plugins.title.TitleBarPlugin;

import java.util.List;

/**
 * 打开资源的插件：创建时向子类请求片源（onRequestClip），取得后交给播放器开始播放；
 * 失败时提示并调用 exit()。清晰度切换（clip_quality_changed）后从当前位置播放新片源。
 */
public abstract class BaseResourceOpenPlugin extends MediaPlugin {
    /** QualityPlugin 选定新清晰度的片源后广播 */
    public static final String ACTION_QUALITY_CHANGED = "clip_quality_changed";

    /** 片源请求结果 */
    public interface IResourceOpenListener {
        /**
         * @param clips 各清晰度的片源
         * @param clip  先播放的片源，为 null 时播放第一个
         */
        void onSuccess(List<Clip> clips, Clip clip);

        /**
         * e may be null; the listener then shows the video_url_error string in place of an
         * exception message.
         */
        void onFailed(Exception e);
    }

    public BaseResourceOpenPlugin(IPluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    @Override
    public void onCreated() {
        // The subclass may answer at once or later; nothing here waits for the listener to be
        // called.
        onRequestClip(new ResourceOpenListener());
    }

    /** 取片源，结果交给 listener */
    public abstract void onRequestClip(IResourceOpenListener listener);

    /** 资源打不开时退出 */
    protected abstract void exit();

    /** 在标题栏显示资源标题 */
    public void setTitle(String title) {
        getPluginContext().sendBroadcast(TitleBarPlugin.ACTION_SET_TITLE, new PluginMessage(title));
    }

    @Override
    public void onReceived(String action, PluginMessage message) {
        if (ACTION_QUALITY_CHANGED.equals(action)) {
            getMediaPlayer().playClip(MediaInfo.Mode.ChangeQuality);
        }
    }

    private class ResourceOpenListener implements IResourceOpenListener {

        @Override
        public void onSuccess(List<Clip> clips, Clip clip) {
            // A null or empty list counts as a failure without an exception, so the default error
            // text is shown and exit() runs.
            if (clips == null || clips.isEmpty()) {
                onFailed(null);
                return;
            }
            IMediaPlayer mediaPlayer = getMediaPlayer();
            mediaPlayer.setClipList(clips);
            // A null clip means the first list entry plays; a non-null clip is passed on exactly
            // as given.
            mediaPlayer.setClip(clip != null ? clip : clips.get(0));
            mediaPlayer.playClip(MediaInfo.Mode.FirstPlay);
        }

        @Override
        public void onFailed(Exception e) {
            String message = e != null && e.getMessage() != null
                    ? e.getMessage() : getContext().getResources().getString(R.string.video_url_error);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            exit();
        }
    }
}
