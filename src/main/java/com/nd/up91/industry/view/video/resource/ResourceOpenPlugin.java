/*
 * A player plugin that turns the media data passed in the player's arguments into clips. A clip
 * request runs a background task that builds the clip list. Only when clips exist does it load the
 * related document and exercises, using the video wrapper the clip step left in a static field. On
 * the main thread the result goes to the listener, and the document and exercises are broadcast to
 * other plugins. Exiting finishes the app after a short delay.
 */
package com.nd.up91.industry.view.video.resource;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.car.framework.core.model.PluginMessage;
import com.nd.hy.media.R;
import com.nd.hy.media.core.model.Clip;
import com.nd.hy.media.plugins.core.BaseResourceOpenPlugin;
import com.nd.hy.screen.biz.model.DocumentInfo;
import com.nd.up91.industry.view.video.MediaData;
import com.nd.up91.industry.view.video.plugins.exercise.mode.Questions;

import java.util.List;

public class ResourceOpenPlugin extends BaseResourceOpenPlugin {

    private MediaData mediaData;


    public ResourceOpenPlugin(IPluginContext pluginContext, PluginEntry pe) {
        super(pluginContext, pe);
    }

    @Override
    public void onCreated() {
        Bundle bundle = getMediaPlayer().getArguments();
        if (null != bundle) {
            // Stays null when the player has no arguments, which makes every clip request fail at
            // once.
            mediaData = (MediaData) bundle.getSerializable("resourceData");
            setTitle(mediaData.title);
        }
        super.onCreated();
    }

    @Override
    public void onRequestClip(IResourceOpenListener listener) {

        if(mediaData != null){

            new GetResourceTask(listener).execute();
        }else if(listener != null){

            listener.onFailed(null);
        }
    }

    @Override
    protected void exit() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                    // Runs three seconds later and finishes the app only if the plugin is still
                    // resumed by then.
                    if (isResumed())
                    getPluginContext().getApp().finish(0);
                }
        }, 3000);
    }

    class GetResourceTask extends AsyncTask<String, Integer,List<Clip>> {

        private IResourceOpenListener listener;
        private Exception exception;
        private DocumentInfo documentInfo;
        private List<Questions> questions;

        public GetResourceTask(IResourceOpenListener listener){

            this.listener = listener;
            // This default error is reported when no clips come back and the clip step kept no
            // error of its own.
            exception = new Exception(getContext().getResources().getString(R.string.video_url_error));
        }

        @Override
        protected List<Clip> doInBackground(String... params) {

            List<Clip> clipList = GetVideoInfoResource.getVideoInfo(getContext(), mediaData);
            if (clipList.size()>0) {
                // Reads the static wrapper set by the getVideoInfo call just above, so the two
                // calls must stay in this order.
                documentInfo = GetDocumentResource.getDocument(GetVideoInfoResource.wrapper, mediaData);
                questions = GetExerciseResource.getExercise(GetVideoInfoResource.wrapper);
            } else if (GetVideoInfoResource.exception != null) {
                exception = GetVideoInfoResource.exception;
            }
            return clipList;
        }

        @Override
        public void onPostExecute(List<Clip> result){

            if(listener != null){

                // The broadcasts below also run only when a listener is set, whichever branch is
                // taken.
                if(result.size() <= 0){
                    listener.onFailed(exception);
                }else{
                    listener.onSuccess(result, null);
                }

                if(null != documentInfo){
                    getPluginContext().sendBroadcast("open_document", new PluginMessage(documentInfo));//行业通知文档打开
                    // Opening a document also sends false to the startup-state action.
                    getPluginContext().sendBroadcast("pluginActionStartupSetState", new PluginMessage(false));
                }
                if (null != questions) {
                    getPluginContext().sendBroadcast("videoExerciseReceived",  new PluginMessage(questions));
                }
            }
        }

    }

}
