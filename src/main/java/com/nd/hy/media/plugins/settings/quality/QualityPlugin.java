/*
 * Settings item that lists the video qualities present in the player's clip list as radio buttons
 * and switches playback to the clip of the chosen quality. Building the view collects the distinct
 * clip qualities and shows a button only for those, in the fixed order of mItems, checking the
 * current one. Choosing another button finds the matching clip. When the network check passes, it
 * swaps that clip in, pauses, broadcasts the change and shows the loading plugin, while the group
 * is locked briefly.
 */
package com.nd.hy.media.plugins.settings.quality;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.hy.car.framework.core.Plugin;
import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.media.R;
import com.nd.hy.media.core.model.Clip;
import com.nd.hy.media.plugins.network.NetworkType;
import com.nd.hy.media.plugins.network.NetworkUtil;
import com.nd.hy.media.plugins.settings.base.BaseSettingItemPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频清晰度选择插件
 */
public class QualityPlugin extends BaseSettingItemPlugin implements CompoundButton.OnCheckedChangeListener {
    private Quality[] mItems;
    private Plugin loadingPlugin;
    private RadioGroup radioGroup;

    public QualityPlugin(IPluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    @Override
    public void onViewCreated(View v){
        super.onViewCreated(v);
        // Fixed low-to-high order used for display; qualities absent from the clips get no button.
        mItems = new Quality[]{Quality.QUALITY_LOWER, Quality.QUALITY_SMOOTH, Quality.QUALITY_STANDARD,
                Quality.QUALITY_HIGHER, Quality.QUALITY_SUPER_HIGHER};

        List<Clip> clips = getMediaPlayer().getClipList();
        List<Quality> clipsQuality = new ArrayList<>();

        // With no clips, standard is the only option, so its button is forced enabled and checked
        // below because the list has a single entry.
        if(clips == null || clips.size() == 0){
            clipsQuality.add(Quality.QUALITY_STANDARD);
        } else {
            for (Clip clip : clips){
                Quality temp = Quality.getType(clip.getQuality());
                // Keeps each quality once even when several clips share it.
                if(!clipsQuality.contains(temp)){
                    clipsQuality.add(temp);
                }
            }
        }

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        TextView mTvContext = (TextView) findViewById(R.id.tv_content);
        radioGroup = (RadioGroup) findViewById(R.id.rg_child_item_container);

        for (Quality item : mItems) {
            if(clipsQuality.contains(item)){
                View childItem = mInflater.inflate(R.layout.video_child_item_settings, null);
                RadioButton rbChildItem = (RadioButton) childItem.findViewById(R.id.rb_child_item);

                rbChildItem.setText(mInflater.getContext().getResources().getString(item.resourceId));
                rbChildItem.setId(item.id);
                rbChildItem.setTag(item);
                radioGroup.addView(rbChildItem,
                        mInflater.getContext().getResources().getDimensionPixelSize(R.dimen.settings_child_item_width),
                        LinearLayout.LayoutParams.MATCH_PARENT);

                // Buttons are disabled when the network check fails, except the current or only
                // quality, which is re-enabled on the next lines.
                rbChildItem.setEnabled(isNetworkValid());

                if(getMediaPlayer().getClip().getQuality() == item.getId() || clipsQuality.size() == 1){
                    rbChildItem.setEnabled(true);
                    rbChildItem.setChecked(true);
                }

                // Added after setChecked, so the initial check does not run onCheckedChanged.
                rbChildItem.setOnCheckedChangeListener(this);
            }
        }

        mTvContext.setText(mInflater.getContext().getResources().getString(R.string.settings_quality));
    }

    @Override
    public void onCreated() {
    }

    private boolean isNetworkValid() {
        boolean isNetValid;
        Clip currentClip = getMediaPlayer().getClip();
        // Given the last clause, this is false only when a clip exists, is not local media and the
        // status is TypeNotConnect; any connected status or a local clip passes.
        if(currentClip == null ||
                NetworkUtil.getConnectivityStatus(getContext()) == NetworkType.TypeWifi ||
                currentClip.isLocalMedia() ||
                NetworkUtil.getConnectivityStatus(getContext()) != NetworkType.TypeNotConnect){
            isNetValid = true;
        }else{
            isNetValid = false;
        }

        return isNetValid;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        if(isChecked){
            // The group is locked while a switch starts and is unlocked 700 ms later by the posted
            // runnable, even when no clip matched.
            radioGroup.setEnabled(false);
            radioGroup.setClickable(false);

            Object tag = buttonView.getTag();
            if(tag instanceof Quality) {
                Quality quality = (Quality) tag;

                List<Clip> clips = getMediaPlayer().getClipList();
                // Uses the first clip whose quality id matches and stops there; if the network
                // check fails, nothing is switched but the button stays checked.
                for (Clip clip : clips) {
                    if (quality.getId() == clip.getQuality()) {
                        if (isNetworkValid()) {
                            // The current subtitle is copied onto the new clip before it becomes
                            // the active clip, so the subtitle choice carries over.
                            clip.setDefaultSubTitle(getMediaPlayer().getSubTitle());
                            getMediaPlayer().setClip(clip);
                            getMediaPlayer().pause();
                            getPluginContext().sendBroadcast("clip_quality_changed", null);
                            Log.v("onCheckedChanged", "clip quality = " + clip.getQuality() + "clip url = " + clip.getUrl());
                            loadingPlugin = (Plugin) getPluginContext().getPlugin("plugin_loading");
                            if (loadingPlugin != null) {
                                loadingPlugin.show();
                            }
                        }
                        break;
                    }
                }
            }

            radioGroup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    radioGroup.setEnabled(true);
                    radioGroup.setClickable(true);
                }
            }, 700);
        }
    }
}
