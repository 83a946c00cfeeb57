/*
 * Settings item that lets the user allow or block seeking forward past the furthest point already
 * played. The view builds two radio buttons whose tag index sets the shared isSeekAble flag. A
 * video listener tracks the furthest reported position and vetoes or corrects seeks that jump
 * beyond it while seeking is blocked.
 */
package com.nd.hy.media.plugins.settings;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.media.R;
import com.nd.hy.media.core.MediaPlugin;
import com.nd.hy.media.core.listener.BaseMediaListener;

public class FastSeekPlugin extends MediaPlugin implements CompoundButton.OnCheckedChangeListener {
    private MediaListener mediaListener = new MediaListener();
    /**
     * Defaults to true, so the first (enabled) option starts checked; MediaListener reads it on
     * every seek.
     */
    private boolean isSeekAble = true;
    private String[] seekAbles;

    public FastSeekPlugin(IPluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        getMediaPlayer().addVideoListener(mediaListener);
    }

    @Override
    public void onCreated() {
    }

    @Override
    public void onViewCreated(View view){
        seekAbles = new String[]{getContext().getResources().getString(R.string.fast_seek_enabled), getContext().getResources().getString(R.string.fast_seek_disabled)};

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        TextView mTvContext = (TextView) view.findViewById(R.id.tv_content);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_child_item_container);

        for (int i = 0; i < seekAbles.length; i++) {
            String item = seekAbles[i];
            View childItem = mInflater.inflate(R.layout.video_child_item_settings, null);
            RadioButton rbChildItem = (RadioButton) childItem.findViewById(R.id.rb_child_item);

            rbChildItem.setText(item);
            // The id comes from the label's hash, while the tag holds the index that
            // onCheckedChanged reads: index 0 means enabled, 1 disabled.
            rbChildItem.setId(item.hashCode());
            rbChildItem.setTag(i);
            radioGroup.addView(rbChildItem,
                    mInflater.getContext().getResources().getDimensionPixelSize(R.dimen.settings_child_item_width),
                    LinearLayout.LayoutParams.MATCH_PARENT);

            if(isSeekAble){
                if(i == 0){
                    rbChildItem.setChecked(true);
                }
            }else{
                if(i == 1){
                    rbChildItem.setChecked(true);
                }
            }

            // Attached after setChecked, so the initial selection does not trigger
            // onCheckedChanged.
            rbChildItem.setOnCheckedChangeListener(this);
        }

        mTvContext.setText(mInflater.getContext().getResources().getString(R.string.fast_seek_able));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        // Uncheck events are ignored because the newly checked button of the pair reports the new
        // choice.
        if(isChecked){
            Integer index = (Integer) buttonView.getTag();

            if(index == 1){
                isSeekAble = false;
            }else{
                isSeekAble = true;
            }
        }
    }

    class MediaListener extends BaseMediaListener {
        /**
         * High-water mark of played positions; it never decreases, so seeking back and replaying
         * does not lower it.
         */
        private long canSeek;

        @Override
        public void onVideoPlayingChanged(long position) {
            canSeek = position > canSeek ? position : canSeek;
        }

        @Override
        public boolean onVideoBeforeSeek(final long timeSeek) {
            boolean allowSeek = true;
            // Only jumps more than 1000 beyond the mark are checked, and backward seeks give a
            // negative difference and always pass. For example, with a mark of 30000 a seek to
            // 31500 gives 1500, so when disabled it is refused and 10 ms later the player is sent
            // to 29500. A seek to 30800 gives 800 and is allowed.
            if(timeSeek - canSeek > 1000){
                if(!isSeekAble){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getMediaPlayer().seek(canSeek - 500);
                        }
                    }, 10);
                }
                allowSeek = isSeekAble;
            }

            return allowSeek;
        }
    }
}
