/*
 * Records the stretches of video actually watched and uploads them when the plugin unloads.
 * Prepare, play and the end of a seek each open a new StudyProgressInfo with a start second.
 * Pause, finish, error, unload and the moment before a seek close it with a pause second and store
 * it in studyProgressInfoList. On unload the open range is closed, ranges that end beyond the
 * video length or before their start are dropped, and the rest go to StudyProgressUploadTask. Ids
 * for every range come from the MediaData in the player arguments.
 */
package com.nd.up91.industry.view.video.plugins.study;

import android.os.Bundle;
import android.util.Log;

import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.media.core.MediaPlugin;
import com.nd.hy.media.core.listener.BaseMediaListener;
import com.nd.up91.industry.view.video.MediaData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 学习进度
 */
public class StudyPlugin extends MediaPlugin
{

    /**
     * Closed ranges in the order they were first closed, held in memory until unload.
     */
    private List<StudyProgressInfo> studyProgressInfoList = new ArrayList<>();

    private MediaData mediaData;

    private MediaListener mediaListener = new MediaListener();

    public StudyPlugin(IPluginContext context, PluginEntry pluginEntry)
    {
        super(context, pluginEntry);
    }

    @Override
    public void onCreated()
    {
    }

    @Override
    public void onLoad()
    {
        getMediaPlayer().addVideoListener(mediaListener);
        Bundle bundle = this.getMediaPlayer().getArguments();
        if (bundle != null)
        {
            // mediaData stays null without this entry, and setVideoStart reads it unguarded.
            mediaData = (MediaData) bundle.getSerializable("resourceData");
        }
    }

    @Override
    public void onUnLoad()
    {
        // Closes any open range at the current position before filtering, so the last stretch is
        // counted.
        setVideoPause(getMediaPlayer().getTime(),true);
        // 清除无效进度数据
        filterWatchInfo(studyProgressInfoList);
        // 提交学习记录
        new StudyProgressUploadTask(getContext(),studyProgressInfoList).execute();
    }

    /**
     * 清除无效进度数据
     */
    private void filterWatchInfo(List<StudyProgressInfo> studyProgressInfoList){
        Iterator<StudyProgressInfo> iterator = studyProgressInfoList.iterator();
        while (iterator.hasNext()){
            StudyProgressInfo studyProgressInfo = iterator.next();
            // Pause is in seconds and maxSize in milliseconds. Example: maxSize 125400 keeps pause
            // 125 (125000) and drops 126. If play never started, maxSize stays 0 and any range
            // with a pause above 0 is dropped.
            if(studyProgressInfo.getPause()*1000 <= maxSize && studyProgressInfo.getPause() >= studyProgressInfo.getStart()){
                continue;
            }
            iterator.remove();
            Log.e(StudyPlugin.class.getName()," start = " + studyProgressInfo.getStart()
                    + " pause = " + studyProgressInfo.getPause() + " max = " + maxSize);
        }
    }

    class MediaListener extends BaseMediaListener
    {

        @Override
        public void onVideoPrepare(long seekTo)
        {
            // Prepare already opened a range at seekTo; the flag stops the first onVideoAfterPlay
            // from replacing it.
            isFirstPlay = true;
            // 准备播放
            setVideoStart(seekTo);
        }

        private boolean isFirstPlay = false;

        @Override
        public void onVideoAfterPlay()
        {
            // 记住片源最大有效数据
            if(maxSize <= 0){
                // Captured once, at the first play, and kept for the filter in onUnLoad.
                maxSize = getMediaPlayer().getLength();
            }
            if(!isFirstPlay){
                // 播放
                setVideoStart(getMediaPlayer().getTime());
            }
            isFirstPlay = false;
        }

        @Override
        public void onVideoAfterPause()
        {
            // 暂停
            setVideoPause(getMediaPlayer().getTime(),true);
        }

        @Override
        public void onVideoFinish()
        {
            // 播放结束
            setVideoPause(getMediaPlayer().getTime(),true);
        }

        @Override
        public void onVideoError(Exception e)
        {
            // 播放报错
            setVideoPause(getMediaPlayer().getTime(),true);
        }

        @Override
        public boolean onVideoBeforeSeek(long seekTo)
        {
            // 拖动进度前，表示暂停播放数据
            setVideoPause(getMediaPlayer().getTime(),false);
            return true;
        }

        @Override
        public void onVideoAfterSeek(long position)
        {
            // 拖动进度后，表示开始播放数据
            setVideoStart(position);
        }
    }

    /**
     * The currently open range, or null when nothing is being timed.
     */
    private StudyProgressInfo studyProgressInfo;

    /**
     * Video length in milliseconds, 0 until the first play.
     */
    private long maxSize = 0;

    /**
     * 播放视频时调用，创建新的进度数据并记录开始时间
     */
    private void setVideoStart(long time){
        // 初始化
        studyProgressInfo = new StudyProgressInfo(mediaData.userId,
                mediaData.trainId,
                mediaData.courseId,
                mediaData.catalogId,
                mediaData.unitId,
                mediaData.resourceId);
        // 进度开始时间
        studyProgressInfo.setStart((int)(time/1000));

        Log.v(StudyPlugin.class.getName()," >>>>>>>> setVideoStart = " + studyProgressInfo.getStart() + " max = " + maxSize );
    }

    /**
     * 记录暂停时间点，以下情况清除状态：
     *      1、当视频暂停时
     *      2、当视频播放结束时
     *      3、当视频出现异常时
     *      4、当插件卸载时
     */
    private void setVideoPause(long time,boolean isReset){
        if (studyProgressInfo != null) {
            // 设置此前播放的进度
            studyProgressInfo.setPause((int)(time/1000));
            // 将当前学习进度数据存储到内存中
            if(!studyProgressInfoList.contains(studyProgressInfo)){
                studyProgressInfoList.add(studyProgressInfo);
            }
            Log.v(StudyPlugin.class.getName()," >>>>>>>> setVideoPause = " + studyProgressInfo.getPause());

            // 是否清除学习更新，当用户进度前需要调用此方法记录时间点，在拖动后不需要清除进度状态
            if(isReset){
                studyProgressInfo = null;
            }
        }else {
            // Closing with no open range records nothing.
            Log.e(StudyPlugin.class.getName(),"setVideoPause not start position");
        }
    }
}
