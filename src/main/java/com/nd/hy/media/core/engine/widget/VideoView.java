/*
 * SurfaceView used as the video surface. It adds helpers that pass the pixel format and surface
 * callbacks to its SurfaceHolder.
 */
package com.nd.hy.media.core.engine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 显示影像（或字幕）的 Surface。
 */
public class VideoView extends SurfaceView {
    public static final String TAG = VideoView.class.getSimpleName();

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFormat(int pixelFormat) {
        // Sets the pixel format on the holder of this view's surface.
        getHolder().setFormat(pixelFormat);
    }

    public void addCallback(SurfaceHolder.Callback callback) {
        // Registers the callback on the holder, so it receives the surface's create, change and
        // destroy events.
        getHolder().addCallback(callback);
    }
}
