/*
 * Hosts a MediaPlayer fragment in one container view and controls it for a single MediaData.
 * Builder collects the fragment manager, the data, the container id and the plugin configuration
 * path. start swaps any earlier player, found by its class-name tag, for a new one that carries
 * the data, and stop removes it. setOrientation works through mediaPlayer, so it needs start to
 * have run first. The two comparison methods let callers check whether some MediaData matches the
 * one held.
 */
package com.nd.up91.industry.view.video;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.nd.hy.media.MediaPlayer;
import com.nd.hy.media.MediaPlayerConfiguration;
import com.nd.hy.media.core.MediaPlugin;

public class MediaProvider {
    private FragmentManager fragmentManager;
    private MediaData mediaData;
    /**
     * Id of the container view that the player fragment goes into, not a media resource id.
     */
    private int resourceId;
    private String pluginPath;
    private MediaPlayer mediaPlayer;

    private MediaProvider(Builder builder) {
        fragmentManager = builder.fragmentManager;
        mediaData = builder.mediaData;
        resourceId = builder.resourceId;
        pluginPath = builder.pluginPath;
    }

    /* 视频播放 */
    public void start(String url){
        // Removes any player already present, so only one fragment with this tag exists; the
        // remove and the replace below are separate transactions.
        stop();

        MediaPlayerConfiguration configuration = new MediaPlayerConfiguration
                .Builder().setPluginConfigure(pluginPath).build();
        mediaPlayer = MediaPlayer.newInstance(configuration);
        // Entries are added to the player's existing arguments bundle rather than replacing it.
        Bundle bundle = mediaPlayer.getArguments();
        bundle.putSerializable("resourceData", mediaData);

        /* 指定了地址时用它作为资源标题、ID和URI */
        if(!TextUtils.isEmpty(url)){
            bundle.putString("resourceTitle", url);
            bundle.putString("resourceId", url);
            bundle.putString("resourceUri", url);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(resourceId, mediaPlayer, MediaPlayer.class.getName());
        // commitAllowingStateLoss lets the swap go through even after the host has saved its
        // state, but the change can be lost if that saved state is restored.
        ft.commitAllowingStateLoss();
    }

    public void stop(){
        Fragment fragment = fragmentManager.findFragmentByTag(MediaPlayer.class.getName());
        if (fragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    public void setOrientation(final int orientation) {
        //先隐藏并结束标题栏和控制栏插件
        try {
            getPlugin("plugin_title_bar").hide();
            getPlugin("plugin_ctrl_bar").hide();
        } catch (Exception ignored) {
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    getPlugin("plugin_title_bar").finish();
                    getPlugin("plugin_ctrl_bar").finish();
                }catch (Exception ignored){}
            }
        }, 5);

        //延迟切换屏幕方向
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Runs 500 ms after the call, well after the 5 ms finish step, and changes the
                // requested orientation of the app reached through the plugin manager.
                mediaPlayer.getPluginManager().getApp().setRequestedOrientation(orientation);
            }
        }, 500);
    }

    private MediaPlugin getPlugin(String id) {
        return (MediaPlugin)mediaPlayer.getPluginManager().getPlugin(id);
    }

    public boolean isSameMedia(MediaData mediaData){
        // Both resourceId and trainId must match, and both objects must be non-null; two null
        // objects count as different.
        return mediaData!=null && this.mediaData!=null
                && mediaData.resourceId.equals(this.mediaData.resourceId)
                && mediaData.trainId.equals(this.mediaData.trainId);
    }

    public boolean isVideoPlaying(MediaData videoData){
        boolean isTheSame = false;
        try {
            // Any exception, such as from a null argument or field, counts as not playing; only
            // resourceId is compared here, unlike isSameMedia.
            isTheSame = mediaData.resourceId.equals(videoData.resourceId);
        } catch (Exception ignored) {
        }
        return isTheSame;
    }

    public MediaData getMediaData(){
        return mediaData;
    }

    public static class Builder{
        private FragmentManager fragmentManager;
        private MediaData mediaData;
        private int resourceId;
        private String pluginPath;
        public Builder(FragmentManager fragmentManager){
            this.fragmentManager = fragmentManager;
        }

        public Builder setMediaData(MediaData mediaData){
            this.mediaData = mediaData;
            return this;
        }

        public Builder setResourceId(int resourceId){
            this.resourceId = resourceId;
            return this;
        }

        public Builder setPluginPath(String pluginPath){
            this.pluginPath = pluginPath;
            return this;
        }

        public MediaProvider build(){
            return new MediaProvider(this);
        }
    }
}
