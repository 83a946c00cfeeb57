/*
 * Fragment that hosts a video engine with a set of plugins drawn over it. newInstance stores the
 * descriptor path in the arguments. onCreate builds and starts the VLC engine, onCreateView makes
 * a black full-size frame that serves as both plugin container and touch surface, and
 * onActivityCreated builds a PluginManager on the child FragmentManager and starts the plugins
 * into that frame. Engine events go to every media listener; play and seek ask every listener
 * first; gestures go to listeners in order until one consumes them. onDestroy unloads the plugins
 * before stopping the engine.
 */
package com.nd.hy.media;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.hy.car.framework.core.IPluginApp;
import com.nd.hy.car.framework.core.PluginManager;
import com.nd.hy.car.framework.core.PluginManagerConfiguration;
import com.nd.hy.media.core.IMediaPlayer;
import com.nd.hy.media.core.engine.MediaEngine;
import com.nd.hy.media.core.engine.base.IMediaEngine;
import com.nd.hy.media.core.engine.base.IMediaPlayerListener;
import com.nd.hy.media.core.engine.model.MediaInfo;
import com.nd.hy.media.core.engine.model.PlayState;
import com.nd.hy.media.core.engine.sdk.vlc.VLCEngine;
import com.nd.hy.media.core.engine.widget.VideoView;
import com.nd.hy.media.core.listener.BaseMediaListener;
import com.nd.hy.media.core.listener.IGestureListener;
import com.nd.hy.media.core.model.Clip;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件式视频播放器：按配置的插件描述文件加载插件，插件视图叠放在播放器区域内（子 FragmentManager），
 * 由 VLCEngine 播放；引擎事件转给插件的 BaseMediaListener，播放区域的手势转给 IGestureListener。
 * 宿主 Activity 实现 IPluginAppCallBack 时，退出和全屏请求交给它。
 */
public class MediaPlayer extends Fragment implements IPluginApp, IMediaPlayer, IMediaPlayerListener {
    /**
     * The arguments key under which newInstance stores the descriptor path, read back in
     * onActivityCreated.
     */
    private static final String KEY_PLUGIN_CONFIGURE = "pluginConfigure";
    /** 网络缓存时长（毫秒） */
    private static final int NETWORK_CACHING = 1500;

    private PluginManager mPluginManager;
    private MediaEngine mEngine;
    private FrameLayout mRootView;
    /**
     * null and duplicates are refused on add, and the list is copied before each dispatch.
     */
    private final List<BaseMediaListener> mVideoListeners = new ArrayList<BaseMediaListener>();
    /**
     * Order matters here: the first gesture listener that returns true stops delivery to the rest.
     */
    private final List<IGestureListener> mGestureListeners = new ArrayList<IGestureListener>();
    /**
     * The clip list and current clip are stored for plugins to share; the player itself reads only
     * mClip, in playClip and getSubTitle.
     */
    private List<Clip> mClipList;
    private Clip mClip;

    public static MediaPlayer newInstance(MediaPlayerConfiguration configuration) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // The descriptor path goes into the arguments Bundle, which Android keeps when the
        // fragment is recreated, rather than into a field.
        Bundle arguments = new Bundle();
        arguments.putString(KEY_PLUGIN_CONFIGURE, configuration.getPluginConfigure());
        mediaPlayer.setArguments(arguments);
        return mediaPlayer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 插件的构造函数带参数，不能由系统重建，所以不恢复子 Fragment；onActivityCreated 重新放置插件
        super.onCreate(null);
        // The engine's lifecycle follows the fragment: it is created here, resumed and paused in
        // onResume and onPause, and stopped and destroyed in onDestroy. This fragment is
        // registered as its listener before the engine's own onCreate.
        mEngine = new VLCEngine(getActivity());
        mEngine.setNetworkCaching(NETWORK_CACHING);
        mEngine.addListener(this);
        mEngine.onCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = new FrameLayout(getActivity());
        // A fixed id lets this frame be named as the default container when plugins are started in
        // onActivityCreated.
        mRootView.setId(R.id.fl_media_plugin);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.setBackgroundColor(Color.BLACK);

        // The detector receives every event from the touch listener below and reports taps, double
        // taps and scrolls to GestureListener.
        final GestureDetector detector = new GestureDetector(getActivity(), new GestureListener());
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                // On ACTION_DOWN, listeners are told that a gesture begins before the detector
                // sees the event.
                if (action == MotionEvent.ACTION_DOWN) {
                    for (IGestureListener listener : gestureListeners()) {
                        if (listener.onGestureBegin()) {
                            break;
                        }
                    }
                }
                detector.onTouchEvent(event);
                // Up and cancel both end the gesture, so listeners are told even when the touch is
                // interrupted.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    for (IGestureListener listener : gestureListeners()) {
                        if (listener.onGestureEnd()) {
                            break;
                        }
                    }
                }
                // Always returning true keeps the following move and up events coming to this
                // view.
                return true;
            }
        });
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child FragmentManager keeps the plugin fragments inside this fragment, so they are
        // torn down with it.
        PluginManagerConfiguration configuration = new PluginManagerConfiguration.Builder(getActivity())
                .setFragmentManager(getChildFragmentManager())
                .setPluginPath(getArguments().getString(KEY_PLUGIN_CONFIGURE))
                .build();
        mPluginManager = new PluginManager(configuration);
        // This runs after onCreateView, so the fl_media_plugin frame already exists when plugins
        // are placed into it.
        mPluginManager.load(this).start(R.id.fl_media_plugin);
    }

    @Override
    public void onResume() {
        super.onResume();
        mEngine.onResume();
    }

    @Override
    public void onPause() {
        mEngine.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // 插件卸载时还要读播放位置（学习进度），所以先卸载插件再停止引擎
        if (mPluginManager != null) {
            mPluginManager.unload();
        }
        // The listener is removed before stopping, so no event raised while the engine stops can
        // reach plugins that were just unloaded.
        mEngine.removeListener(this);
        mEngine.onStop();
        mEngine.onDestroy();
        super.onDestroy();
    }

    //////////////////////////////  IPluginApp  //////////////////////////////

    @Override
    public PluginManager getPluginManager() {
        return mPluginManager;
    }

    @Override
    public void finish(int code) {
        Activity activity = getActivity();
        // A host that implements the callback decides what the code means; any other host is
        // finished whatever the code is.
        if (activity instanceof IPluginAppCallBack) {
            ((IPluginAppCallBack) activity).finish(code);
        } else if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 切换全屏：orientation 为播放器当前的方向（Configuration.ORIENTATION_*），横屏时回到竖屏，否则转为横屏。
     */
    @Override
    public void setRequestedOrientation(int orientation) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Example: for ORIENTATION_LANDSCAPE the target is portrait and the activity is locked to
        // sensor portrait. Any other value, including ORIENTATION_UNDEFINED, switches to sensor
        // landscape.
        int target = orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(target == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // The callback receives the new Configuration orientation, not an ActivityInfo constant.
        if (activity instanceof IPluginAppCallBack) {
            ((IPluginAppCallBack) activity).setOrientation(target);
        }
    }

    //////////////////////////////  IMediaPlayer  //////////////////////////////

    @Override
    public void addVideoListener(BaseMediaListener listener) {
        // Each listener is kept once: adding it again does nothing, and null is ignored.
        if (listener != null && !mVideoListeners.contains(listener)) {
            mVideoListeners.add(listener);
        }
    }

    @Override
    public void removeVideoListener(BaseMediaListener listener) {
        // Removing a listener that was never added has no effect.
        mVideoListeners.remove(listener);
    }

    @Override
    public void addGestureListener(IGestureListener listener) {
        if (listener != null && !mGestureListeners.contains(listener)) {
            mGestureListeners.add(listener);
        }
    }

    @Override
    public void setView(VideoView videoView, FrameLayout parentView) {
        // The engine renders into the view and parent that a plugin supplies.
        mEngine.onBindView(videoView, parentView);
    }

    @Override
    public int getWidth() {
        // 0 before onCreateView runs, and also before layout has measured the frame.
        return mRootView == null ? 0 : mRootView.getWidth();
    }

    @Override
    public int getHeight() {
        return mRootView == null ? 0 : mRootView.getHeight();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        mEngine.onVideoSizeChanged(width, height);
    }

    @Override
    public List<Clip> getClipList() {
        return mClipList;
    }

    @Override
    public void setClipList(List<Clip> clips) {
        mClipList = clips;
    }

    @Override
    public Clip getClip() {
        return mClip;
    }

    @Override
    public void setClip(Clip clip) {
        mClip = clip;
    }

    @Override
    public void playClip(MediaInfo.Mode mode) {
        // With no clip selected, nothing plays and no error is raised.
        if (mClip == null) {
            return;
        }
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.mode = mode;
        // 续播记录按片源 id 保存，同一资源的各清晰度共用
        mediaInfo.uuid = mClip.getId() != null ? mClip.getId() : mClip.getUrl();
        // The url is the source actually played; the uuid falls back to it only when the clip has
        // no id.
        mediaInfo.file = mClip.getUrl();
        mEngine.playMedia(mediaInfo);

        Clip.CSubTitle subTitle = mClip.getDefaultSubTitle();
        // The subtitle is applied after playMedia, and only when the default subtitle has a path.
        if (subTitle != null && subTitle.subTitle.getSubTitlePath() != null) {
            mEngine.setSubTitle(subTitle.subTitle);
        }
    }

    @Override
    public Clip.CSubTitle getSubTitle() {
        // Returns the clip's default subtitle even when playClip skipped it for lacking a path.
        return mClip == null ? null : mClip.getDefaultSubTitle();
    }

    @Override
    public void play() {
        // 每个监听者都被询问，任何一个不同意就不播放
        boolean allow = true;
        for (BaseMediaListener listener : videoListeners()) {
            // &= is used rather than &&, so every listener's onVideoBeforePlay still runs after
            // one has refused. For example, with answers true, false, true, all three listeners
            // are called and play is skipped.
            allow &= listener.onVideoBeforePlay();
        }
        if (allow) {
            mEngine.getController().play();
        }
    }

    @Override
    public void pause() {
        mEngine.getController().pause();
    }

    @Override
    public void seek(long time) {
        boolean allow = true;
        for (BaseMediaListener listener : videoListeners()) {
            // Same veto rule as play; onVideoAfterSeek goes to every listener only after the
            // engine seek, and only when no listener refused.
            allow &= listener.onVideoBeforeSeek(time);
        }
        if (!allow) {
            return;
        }
        mEngine.getController().seek(time);
        for (BaseMediaListener listener : videoListeners()) {
            listener.onVideoAfterSeek(time);
        }
    }

    @Override
    public long getTime() {
        return mEngine.getController().getTime();
    }

    @Override
    public long getLength() {
        return mEngine.getController().getLength();
    }

    @Override
    public int getState() {
        // Maps the engine states to the IMediaPlayer constants; any state not listed reads as
        // STATE_PREPARE.
        switch (mEngine.getController().getState()) {
        case PlayStateLoading:
            return STATE_LOADING;
        case PlayStatePlaying:
            return STATE_PLAYING;
        case PlayStatePause:
            return STATE_PAUSE;
        case PlayStateFinish:
            return STATE_FINISH;
        default:
            return STATE_PREPARE;
        }
    }

    @Override
    public boolean isPause() {
        return mEngine.getController().getState() == PlayState.PlayStatePause;
    }

    @Override
    public boolean isFinish() {
        return mEngine.getController().getState() == PlayState.PlayStateFinish;
    }

    //////////////////////////////  引擎事件  //////////////////////////////

    @Override
    public void onVideoPrepare(IMediaEngine engine, long start) {
        // The start position from the engine is passed unchanged to each listener.
        for (BaseMediaListener listener : videoListeners()) {
            listener.onVideoPrepare(start);
        }
    }

    @Override
    public void onVideoLoading(IMediaEngine engine, int percent) {
    }

    @Override
    public void onVideoPlay(IMediaEngine engine) {
        for (BaseMediaListener listener : videoListeners()) {
            listener.onVideoAfterPlay();
        }
    }

    @Override
    public void onVideoPause(IMediaEngine engine, long time) {
        for (BaseMediaListener listener : videoListeners()) {
            listener.onVideoAfterPause();
        }
    }

    @Override
    public void onVideoPlayChanged(IMediaEngine engine, long time) {
        for (BaseMediaListener listener : videoListeners()) {
            listener.onVideoPlayingChanged(time);
        }
    }

    @Override
    public void onVideoFinish(IMediaEngine engine, Exception error) {
        // One engine callback covers both outcomes: a null error is a normal finish, and any other
        // error goes to onVideoError on every listener.
        for (BaseMediaListener listener : videoListeners()) {
            if (error == null) {
                listener.onVideoFinish();
            } else {
                listener.onVideoError(error);
            }
        }
    }

    // 监听者可能在回调中增删，遍历副本
    private List<BaseMediaListener> videoListeners() {
        return new ArrayList<BaseMediaListener>(mVideoListeners);
    }

    /**
     * Same snapshot approach for gestures, so a listener added during a delivery is first called
     * on the next event.
     */
    private List<IGestureListener> gestureListeners() {
        return new ArrayList<IGestureListener>(mGestureListeners);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is what lets GestureDetector go on to report scrolls and
            // taps for this gesture.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap is reported only after the double-tap timeout passes, so a
            // double tap never also produces a single tap.
            for (IGestureListener listener : gestureListeners()) {
                if (listener.onSingleTap(e)) {
                    break;
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            for (IGestureListener listener : gestureListeners()) {
                if (listener.onDoubleTap(e)) {
                    break;
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are the change since the previous scroll event, positive
            // when the finger moves left or up, as GestureDetector reports them.
            for (IGestureListener listener : gestureListeners()) {
                if (listener.onScroll(e1, e2, distanceX, distanceY)) {
                    break;
                }
            }
            return true;
        }
    }
}
