/*
 * Playback engine backed by LibVLC. onCreate starts LibVLC once, builds a VLCController and
 * registers a VLCEventHandler with LibVLC's EventHandler, then lets MediaEngine bind the
 * controller. onBindView adds surface callbacks that attach the video and subtitle surfaces to
 * LibVLC as they change. onStart replaces the media list with a single item and seeks to the start
 * position. setSurfaceSize stores the frame sizes and sends a resize message to the handler.
 * onVideoSizeChanged fits the VideoView to the given area by the chosen ScaleType and shrinks the
 * parent to the fitted size.
 */
package com.nd.hy.media.core.engine.sdk.vlc;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nd.hy.media.core.engine.Config;
import com.nd.hy.media.core.engine.MediaController;
import com.nd.hy.media.core.engine.MediaEngine;
import com.nd.hy.media.core.engine.base.IMediaPlayerListener;
import com.nd.hy.media.core.engine.model.PlayState;
import com.nd.hy.media.core.engine.model.ScaleType;
import com.nd.hy.media.core.engine.model.SubTitle;
import com.nd.hy.media.core.engine.widget.VideoView;
import com.nd.hy.media.core.engine.widget.VideoViewCompat;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.Media;
import org.videolan.vlc.VLCApplication;
import org.videolan.vlc.util.VLCInstance;

public class VLCEngine extends MediaEngine implements IVideoPlayer, LibVLC.OnNativeCrashListener {
    public final static String TAG = VLCEngine.class.getSimpleName();

    private LibVLC mLibVLC;

    private VLCEventHandler mHandler;

    /**
     * Passed to LibVLC only when startMediaEngine creates it, so setNetworkCaching must be called
     * before onCreate to take effect.
     */
    private int mVideoCaching;

    /**
     * Buffer size and visible size from setSurfaceSize; fitFull scales the view by their ratio.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoVisibleWidth;
    private int mVideoVisibleHeight;
    /**
     * Target area: set by onVideoSizeChanged, then replaced by fitFull with the fitted size, which
     * resizeParentView and setSurfaceSize read.
     */
    private int mParentViewWidth;
    private int mParentViewHeight;

    private VideoView mVideoView;

    /**
     * Optional second surface, found under the parent by the tag vv_audio, onto which LibVLC draws
     * subtitles.
     */
    private VideoView mSubTitle;

    private ViewGroup mParentView;

    private VLCController mVLCController;

    /**
     * Assigned through setListener during MediaEngine's constructor. Because the field has no
     * initializer, VLCEngine's own field initialization does not overwrite that value.
     */
    private IMediaPlayerListener mListener;

    private final SurfaceHolder.Callback mSubTitleCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
            // Attaching here happens after every format or size change of the subtitle surface;
            // without LibVLC, the view is only redrawn.
            if (mLibVLC != null) {
                mLibVLC.attachSubtitlesSurface(surfaceholder.getSurface());
                Log.v(TAG, "subtitle, surfaceChanged....");
            }
            mSubTitle.postInvalidate();
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceholder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            // Detaches so LibVLC stops drawing subtitles onto a surface that is going away.
            if (mLibVLC != null) {
                mLibVLC.detachSubtitlesSurface();
                Log.v(TAG, "subtitle, surfaceDestroyed....");
            }
        }

    };

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
            if (mLibVLC != null) {
                // Passes this engine as the IVideoPlayer, so LibVLC can report frame sizes back
                // through setSurfaceSize.
                mLibVLC.attachSurface(surfaceholder.getSurface(), VLCEngine.this);
            }
            mVideoView.postInvalidate();
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceholder) {
            VideoViewCompat.setBackgroundColor(mVideoView);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        }

    };

    public VLCEngine(Context context) {
        super(context);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    protected void bindController(MediaController mediaController) {
        // mVLCController is created in onCreate before super.onCreate calls this method.
        mediaController.setMediaPlayerController(mVLCController);
    }

    @Override
    public void setListener(final IMediaPlayerListener listener) {
        mListener = listener;
    }

    public IMediaPlayerListener getListener() {
        return mListener;
    }

    public LibVLC getLibVLC() {
        return mLibVLC;
    }


    private void startMediaEngine() {
        // LibVLC is created and configured only once; later onCreate calls reuse it until
        // onDestroy clears it.
        if (mLibVLC == null) {
            try {

                // Start the application
                VLCApplication.initVLCApp(mContext);

                // Initialize LibVLC
                mLibVLC = VLCInstance.getLibVlcInstance();

                // Caching is set before init so the value is in place when LibVLC initializes.
                mLibVLC.setNetworkCaching(mVideoCaching);
                mLibVLC.init(mContext);
                mLibVLC.setSubtitlesEncoding(SubTitle.Encoding.DEFAULT.toString());

                // Native crashes are reported to onNativeCrash.
                mLibVLC.setOnNativeCrashListener(this);

                // Disable hardware acceleration
                mLibVLC.setHardwareAcceleration(LibVLC.HW_ACCELERATION_DISABLED);

            } catch (LibVlcException e) {
                Log.e(TAG, e.getMessage());
                Toast toast = Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT);
                toast.getView().setBackgroundColor(0xCC1D3566);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
                // When init fails, mLibVLC stays null and onCreate returns early.
                mLibVLC = null;
            }
        }
    }

    @Override
    public void onCreate() {

        /*** 初始化 vlc 参数 */
        startMediaEngine();
        if (mLibVLC == null) {
            return;
        }
        // Reached only with a working LibVLC; onDestroy sends the matching false.
        mLibVLC.eventVideoPlayerActivityCreated(true);

        /*** 初始化播发控制 */
        if (mVLCController == null) {
            // The controller and handler are created only if absent, so a repeated onCreate reuses
            // them and does not register a second handler with EventHandler.
            mVLCController = new VLCController(mLibVLC);
        }

        /*** 初始化事件处理 */
        if (mHandler == null) {
            mHandler = new VLCEventHandler(this);
            EventHandler.getInstance().addHandler(mHandler);
        }

        // Runs last because MediaEngine.onCreate calls bindController, which needs the
        // mVLCController set above.
        super.onCreate();
    }


    @Override
    public void onStart(String url, long start) {
        // Without LibVLC, because init failed or onDestroy ran, playback requests are ignored.
        if (mLibVLC == null)
            return;
        // Clearing first makes the new media the only entry, so index 0 always refers to it.
        mLibVLC.getMediaList().clear();
        mLibVLC.getMediaList().add(new Media(mLibVLC, getUri(url)), false);
        mLibVLC.playIndex(0);
        // Seeks to the resume position after playback starts; a start of 0 plays from the
        // beginning.
        mLibVLC.setTime(start);
        if(mHandler != null) {
            // Tells the handler that playback has started, with the start position in arg1.
            Message msg = new Message();
            msg.what = VLCEventHandler.MSG_START;
            msg.arg1 = (int)start;
            mHandler.sendMessage(msg);
        }
    }

    private String getUri(String url) {
        if (url == null)
            return null;
        return url.startsWith("/") ? "file://" + url : url;
    }

    @Override
    public void onNativeCrash() {
    }

    @Override
    public void onBindView(final VideoView videoView, final ViewGroup parentView) {
        // Binding the same VideoView again does nothing, so its callbacks are added only once; a
        // new view gets the current pixel format and the surface callback.
        if (mVideoView != videoView) {
            Log.v(TAG, "onBindView");
            mParentView = parentView;
            mVideoView = videoView;

            mVideoView.setFormat(mFormat);
            mVideoView.addCallback(mSurfaceCallback);

            // Without a child tagged vv_audio, no subtitle callback is registered.
            mSubTitle = (VideoView) mParentView.findViewWithTag("vv_audio");
            if (mSubTitle != null) {
                mSubTitle.addCallback(mSubTitleCallback);
            }
            
        }

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Ignored until onBindView has supplied a VideoView.
        if (mVideoView == null) {
            return;
        }
        mParentViewWidth = width;
        mParentViewHeight = height;
        // resizeVideoView may replace the stored size with the fitted one, which the next line
        // reads. For example, 1080x1920 with a 640x360 video and FitOriginal fits to 1080x607, and
        // the parent shrinks to that size.
        resizeVideoView(mParentViewWidth, mParentViewHeight);
        resizeParentView(mParentViewWidth, mParentViewHeight);

        mVideoView.postInvalidate();
        Log.v(TAG, "onVideoSizeChanged : width = " + width + " height = " + height);
    }

    private void resizeParentView(int width, int height) {
        // The cast requires the parent's layout params to be FrameLayout.LayoutParams.
        android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) mParentView
                .getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mParentView.setLayoutParams(layoutParams);
        mParentView.postInvalidate();
    }

    @Override
    public void onDestroy() {
        // MediaEngine.onDestroy clears the static instance and mContext first.
        super.onDestroy();
        
        EventHandler.getInstance().removeHandler(mHandler);
        if (mLibVLC != null) {
            mLibVLC.destroy();
            mLibVLC.detachSurface();
            Log.v(TAG, "surfaceDestroyed detachVideo");
            mLibVLC.eventVideoPlayerActivityCreated(false);
        }
        // Nulling both makes onStart ignore calls and lets a later onCreate build fresh instances.
        mLibVLC = null;
        mVLCController = null;
    }

    @Override
    public void setRate(float rate) {
        // Needs the controller built by onCreate; between onDestroy and the next onCreate it is
        // null.
        mVLCController.setRate(rate);
    }

    @Override
    public float getRate() {
        return mVLCController.getRate();
    }

    @Override
    public void setScale(ScaleType surfaceType) {
        mScaleType = surfaceType;
    }

    @Override
    public ScaleType getScale() {
        return mScaleType;
    }

    @Override
    public void setNetworkCaching(int networkCaching) {
        mVideoCaching = networkCaching;
    }

    @Override
    public float getCacheRate() {
        // Needs a started LibVLC.
        return mLibVLC.getCacheRate();
    }
    
    @Override
    public void postInvalidate(final PlayState playState){
        if (mListener != null){
            // Pause and Playing pass LibVLC's current time, Loading passes 0 and Finish passes
            // null; other states reach no callback.
            switch(playState){
            case PlayStatePause:
                mListener.onVideoPause(this, mLibVLC.getTime());
                break;
            case PlayStatePlaying:
                mListener.onVideoPlayChanged(this, mLibVLC.getTime());
                break;
            case PlayStateLoading:
                mListener.onVideoLoading(this, 0);
                break;
            case PlayStateFinish:
                mListener.onVideoFinish(this, null);
                break;
            default:
                break;
            
            }
        }
    }
    

    /**
     * 播发事件处理方法
     * @param event
     * @param arguments
     */
    @Override
    public void postInvalidate(final int event, final Bundle arguments){
        // Forwards the event code and arguments to VLCEventHandler through its message queue,
        // which needs mHandler from onCreate.
        Message msg = new Message();
        msg.what = event;
        msg.setData(arguments);
        mHandler.sendMessage(msg);
    }

    @Override
    public void setSubTitle(SubTitle subTitles) {
        mLibVLC.addSubtitleTrack(subTitles.getSubTitlePath());
    }

    @Override
    public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
        // Stores the reported sizes and asks the handler to resize instead of changing views here.
        Message msg = new Message();

        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth = visible_width;
        mVideoVisibleHeight = visible_height;

        int dw = mParentViewWidth;
        int dh = mParentViewHeight;
        // Before any onVideoSizeChanged the stored size is 0, so the parent's layout size is used.
        // That size can be a negative constant such as MATCH_PARENT, and resizeVideoView treats
        // sizes of 0 or less as missing.
        if (mParentViewWidth == 0 || mParentViewHeight == 0) {
            ViewGroup.LayoutParams parentLp = mParentView.getLayoutParams();
            dw = parentLp.width;
            dh = parentLp.height;
        }

        msg.arg1 = dw;
        msg.arg2 = dh;
        msg.what = VLCEventHandler.MSG_RESIZE;

        mHandler.sendMessage(msg);

        // Once a frame size is known, the view tagged audio is hidden; post defers the change to
        // that view's message queue.
        final View view = mParentView.findViewWithTag("audio");
        if (view != null) {
            view.post(new Runnable() {

                @Override
                public void run() {
                    view.setVisibility(View.GONE);

                }

            });

        }

    }

    // 重新调整 view 的大小
    private void resizeVideoView(int parentViewWidth, int parentViewHeight) {
        int dw = parentViewWidth, dh = parentViewHeight;
        // Falls back to Config's full-screen size when no usable area is given.
        if (dw <= 0 || dh <= 0) {
            dw = Config.sFullWidth;
            dh = Config.sFullHeight;
        }

        // There is nothing to fit until LibVLC has reported a nonzero frame size.
        if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0) {
            return;
        }

        // A portrait area becomes a 4:3 box of its width, so 720x1280 becomes 720x540.
        if (dw < dh) {
            dh = dw * 3 / 4;
        }

        switch (mScaleType) {
        case FitFill:
            fitFull(dw, dh, mVideoWidth, mVideoHeight);
            break;
        case FitOriginal:
            fitOrigin(dw, dh, mVideoWidth, mVideoHeight);
            break;
        case Fit16_9:
            fit16_9(dw, dh, mVideoWidth, mVideoHeight);
            break;
        case Fit4_3:
            fit4_3(dw, dh, mVideoWidth, mVideoHeight);
            break;
        default:
            break;

        }

    }

    /**
     * Scales the video by the smaller of the two ratios so it fits without distortion. An area of
     * 1080x720 and a 640x360 video give ratios 1.6875 and 2.0, so the result is 1080x607.
     */
    private void fitOrigin(int dw, int dh, int vw, int vh) {
        float wRate = dw / (float) vw;
        float hRate = dh / (float) vh;
        float vvw = 0, vvh = 0;
        if (wRate > hRate) {
            vvh = dh;
            vvw = (int) (hRate * vw);
        } else {
            vvw = dw;
            vvh = (int) (wRate * vh);
        }

        fitFull((int) vvw, (int) vvh, vw, vh);
    }

    private void fit16_9(int dw, int dh, int vw, int vh) {
        fitRate(16 / 9f, dw, dh, vw, vh);
    }

    private void fit4_3(int dw, int dh, int vw, int vh) {
        fitRate(4 / 3f, dw, dh, vw, vh);
    }

    /**
     * Builds the largest box of the given ratio inside the area. With 16/9 and an area of
     * 1080x810, the width derived from the height is 1440, which is too wide. The box is clamped
     * to 1080 by 607.5 and passed on as 1080x607.
     */
    private void fitRate(float rate, int dw, int dh, int vw, int vh) {
        float vvw = 0, vvh = 0;

        if (dw > dh) {
            vvw = (int) (dh * rate);
            vvh = dh;
        } else {
            vvw = dw;
            vvh = (int) (dw / rate);
        }

        if (vvw > dw) {
            vvw = dw;
            vvh = dw / rate;
        }

        if (vvh > dh) {
            vvw = (int) (dh * rate);
            vvh = dh;
        }
        fitFull((int) vvw, (int) vvh, vw, vh);
    }

    /**
     * Sets the surface buffer to the video size and scales the view by buffer over visible size,
     * so the visible part fills dw by dh. For example, dh 607, buffer height 368 and visible
     * height 360 give a view height of 620. This needs nonzero visible sizes from setSurfaceSize.
     */
    private void fitFull(int dw, int dh, int vw, int vh) {
        mVideoView.getHolder().setFixedSize(vw, vh);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        lp.height = dh * vh / mVideoVisibleHeight;
        lp.width = dw * vw / mVideoVisibleWidth;
        // The fitted size becomes the target area later read by onVideoSizeChanged and
        // setSurfaceSize.
        mParentViewWidth = dw;
        mParentViewHeight = dh;
        
        // Only when VideoViewCompat's device check passes is the view capped at the fitted size.
        if (VideoViewCompat.isZTE() && lp.width > mParentViewWidth){
            lp.width = mParentViewWidth;
        }
        if (VideoViewCompat.isZTE() && lp.height > mParentViewHeight){
            lp.height = mParentViewHeight;
        }
        
        mVideoView.setLayoutParams(lp);

        Log.v(VideoView.TAG, "lp.width = " + lp.width + " lp.height = " + lp.height);
        Log.v(VideoView.TAG, "mVideoVisibleWidth = " + mVideoVisibleWidth + " mVideoVisibleHeight = "
                + mVideoVisibleHeight);
        Log.v(VideoView.TAG, "Config.width = " + Config.sFullWidth + " Config.height = "
                + Config.sFullHeight);
        Log.v(VideoView.TAG, "videoWidth = " + vw + " videoHeight = " + vh);
        Log.v(VideoView.TAG, "mParentViewWidth = " + mParentViewWidth + " mParentViewHeight = "
                + mParentViewHeight);
    }

    public VideoView getVideoView() {
        return mVideoView;
    }
}
