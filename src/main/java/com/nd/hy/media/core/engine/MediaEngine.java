/*
 * Base playback engine shared by concrete players. It stores the most recently constructed engine
 * as a static instance and drives the pause, resume, stop and destroy lifecycle. It saves and
 * restores the watch position through SharePref, keyed by the media uuid. Subclasses supply the
 * real player through bindController, which attaches their controller to the shared
 * MediaController. They also implement setListener, which receives the MediaStateManager so player
 * events reach listeners added with addListener. playMedia prepares the resume position for each
 * play mode and hands the file and position to onStart.
 */
package com.nd.hy.media.core.engine;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;

import com.nd.hy.media.core.common.SharePref;
import com.nd.hy.media.core.engine.base.IMediaEngine;
import com.nd.hy.media.core.engine.base.IMediaPlayerController;
import com.nd.hy.media.core.engine.base.IMediaPlayerListener;
import com.nd.hy.media.core.engine.model.MediaInfo;
import com.nd.hy.media.core.engine.model.PlayState;
import com.nd.hy.media.core.engine.model.ScaleType;

public abstract class MediaEngine implements IMediaEngine {

    /**
     * 单例对象
     */
    private static MediaEngine sMediaPlayer;

    /** 日志输出 */
    public static final String TAG = MediaEngine.class.getSimpleName();

    protected Context mContext;

    // 影片对象数据
    protected MediaInfo mMediaInfo;

    protected int mFormat = PixelFormat.RGBX_8888;

    private boolean mIsFinished = false;

    /**
     * Recorded by saveWatchProgressInfo as Playing or Pause from isPlaying, and read by onResume
     * to decide whether to call play.
     */
    protected PlayState mPlayStateBeforePause = PlayState.PlayStatePrepare;

    /** 影像的缩放 */
    protected ScaleType mScaleType = ScaleType.FitOriginal;

    /**
     * Returned by getController; the subclass attaches its real controller to it through
     * bindController during onCreate.
     */
    private MediaController mMediaController = new MediaController(this);

    private MediaStateManager mMediaStateManager = new MediaStateManager(this);

    /**
     * Returns the engine constructed most recently, or null once destroy has run.
     */
    public static MediaEngine getInstance() {
        return sMediaPlayer;
    }

    //////////////////////////////////////////////////////////////////////
    //////////////          构造函数、get/set函数            ///////////////
    //////////////////////////////////////////////////////////////////////
    /**
     * Constructor
     * @param context 上下文参数
     */
    protected MediaEngine(final Context context) {

        // 初始化数据
        sMediaPlayer = this;

        // Keeps the application context, so the engine held in the static field does not pin a
        // shorter-lived context.
        mContext = context.getApplicationContext();

        // setListener is abstract and runs before the subclass's constructor body.
        // mMediaController and mMediaStateManager already exist here because this class's field
        // initializers run before the constructor body.
        setListener(mMediaStateManager);
        mMediaController.setMediaPlayerState(mMediaStateManager);
    }

    public void addListener(final IMediaPlayerListener listener) {
        mMediaStateManager.addListener(listener);
    }

    public void removeListener(final IMediaPlayerListener listener) {
        mMediaStateManager.removeListener(listener);
    }

    //////////////////////////////////////////////////////////////////////
    /////////////              可调用接口定义                 /////////////
    //////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate() {
        // The subclass must have created its own controller before this runs, as
        // VLCEngine.onCreate does.
        bindController(mMediaController);
    }

    /**
     * Sets mediaInfo.last according to the play mode, stores mediaInfo as the current media, then
     * starts it at that position. Other modes start at whatever last the caller set. It returns
     * true in every case.
     */
    public boolean playMedia(final MediaInfo mediaInfo) {
        switch (mediaInfo.mode) {
        //首播或者切换视频地址
        case FirstPlay:
        case ChangeUrl: {
            // Resumes from the position saved for this uuid; without a saved entry, last keeps the
            // caller's value.
            final MediaInfo savedMedia = SharePref.resumeMedia(mContext, mediaInfo.uuid);
            if (savedMedia !=null) {
                mediaInfo.last = savedMedia.last;
            }
        }
            break;
        //切换清晰度
        case ChangeQuality:
            // Takes the position and length from the media still playing and saves them, so the
            // stream at the new quality starts where the old one was.
            mediaInfo.last = getController().getTime();
            mediaInfo.duration = getController().getLength();
            SharePref.pauseMedia(mContext, mediaInfo);
            break;
        //网络中断后重试
        case RetryPlay:
            // Saves the caller's mediaInfo as given, including its last position, before
            // restarting.
            SharePref.pauseMedia(mContext, mediaInfo);
            break;
        default:
            break;
        }
        Log.v(TAG, "mediaInfo.mode = " + mediaInfo.mode + " uuid = " + mediaInfo.uuid + " mediaInfo.last = "
                + mediaInfo.last + " url = " + mediaInfo.file);
        // Stored before onStart so the lifecycle methods and saveWatchProgressInfo act on the new
        // media.
        mMediaInfo = mediaInfo;
        onStart(mediaInfo.file, mediaInfo.last);
        return true;

    }

    @Override
    public void onPause() {
        // Until playMedia has set mMediaInfo, pause, resume and stop do nothing.
        if (mMediaInfo == null) {
            return;
        }
        // Saving first reads isPlaying before pause changes it, so the recorded state is the one
        // the user left.
        saveWatchProgressInfo();
        getController().pause();
    }

    @Override
    public void onResume() {
        if (mMediaInfo == null) {
            return;
        }

        // 恢复播放数据
        final MediaInfo resumedMedia = SharePref.resumeMedia(mContext, mMediaInfo.uuid);
        if (resumedMedia != null) {
            mMediaInfo = resumedMedia;
        }
        SharePref.resumeMedia(mContext, mMediaInfo.uuid);

        // 续播状态
        switch (mPlayStateBeforePause) {
        case PlayStatePause:
            mPlayStateBeforePause = PlayState.PlayStatePlaying;
            break;
        case PlayStatePrepare:
        case PlayStatePlaying:
        case PlayStateLoading:
            getController().play();
            break;
        default:
            break;
        }
    }

    @Override
    public void onStop() {
        if (mMediaInfo == null) {
            return;
        }
        // Uses the same save-then-act order as onPause, so the position is read before stop.
        saveWatchProgressInfo();
        getController().stop();
    }
    
    /**
     * Copies the controller's play state, length and time into mMediaInfo and persists it under
     * its uuid.
     */
    public void saveWatchProgressInfo(){
        try{
            if (mMediaInfo != null) {
                mPlayStateBeforePause = getController().isPlaying() ? PlayState.PlayStatePlaying : PlayState.PlayStatePause;
                mMediaInfo.duration = getController().getLength();
                mMediaInfo.last = getController().getTime(); 
                // With a length of 60000 and a position of 59600, the saved position becomes 0, so
                // a video watched to within 500 of its end restarts from the beginning.
                if (mMediaInfo.last >= mMediaInfo.duration - 500){
                    mMediaInfo.last = 0L;
                }
                SharePref.pauseMedia(mContext, mMediaInfo);
                Log.v(TAG, "mMediaInfo.last = " + mMediaInfo.last + "uuid = " + mMediaInfo.uuid);
            }
        }catch(Exception ex){
            
        }
        
    }

    /**
     * 确保静态对象销毁
     */
    public static void destroy() {
        sMediaPlayer = null;
    }

    @Override
    public void onDestroy() {
        // Clears the static instance, so getInstance returns null afterwards.
        destroy();

        mContext = null;
    }

    public boolean isFinished() {
        return mIsFinished;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }
    

    @Override
    public void setFormat(int pixelFormat){
        this.mFormat = pixelFormat;
    }

    public IMediaPlayerController getController() {
        return mMediaController;
    }


    /**
     * Called from onCreate; implementations attach their player-specific controller to
     * mediaController.
     */
    protected abstract void bindController(MediaController mediaController);

    /**
     * Called from the constructor, before subclass field initializers run, with the
     * MediaStateManager as the listener.
     */
    protected abstract void setListener(IMediaPlayerListener listener);
}
