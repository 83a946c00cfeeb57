/*
 * Activity that plays one resource offline. start puts the MediaData into the intent, and onCreate
 * reads it back and builds a MediaProvider that places the player in the activity's video
 * container, using the offline plugin configuration.
 */
package com.nd.up91.industry.view.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.hy.car.framework.core.widget.base.BaseActivity;
import com.nd.hy.media.IPluginAppCallBack;
import com.nd.up91.industry.p88.R;

public class OfflineVideoPlayer extends BaseActivity implements IPluginAppCallBack{
    private MediaProvider provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_video);

        MediaData mediaData = (MediaData) getIntent().getSerializableExtra("resourceData");
        startVideoPlayer(mediaData);
    }

    public static void start(Context context, MediaData mediaData){
        Intent intent = new Intent();
        intent.putExtra("resourceData",mediaData);
        intent.setClass(context,OfflineVideoPlayer.class);
        context.startActivity(intent);
    }

    private void startVideoPlayer(MediaData mediaData) {
        provider = new MediaProvider.Builder(getSupportFragmentManager())
                .setMediaData(mediaData)
                .setResourceId(R.id.fl_offline_video)
                .setPluginPath("widgets_media_offline.xml")
                .build();
        // A null url makes the player rely on the MediaData alone, without overriding the title,
        // id or URI.
        provider.start(null);
    }

    /**
     * The code argument is ignored; every call to this method closes the activity.
     */
    public void finish(int code){ finish(); }

    /**
     * Empty body, so orientation requests made through this method have no effect.
     */
    public void setOrientation(int code){}
}
