/*
 * Turns single taps on the media player into a show/hide broadcast for the title and control bars.
 * It registers itself as a gesture listener once created. On each single tap it reads both bars'
 * visibility to decide the message, and other gestures are only logged.
 */
package com.nd.hy.media.plugins.main;

import android.util.Log;
import android.view.MotionEvent;

import com.nd.hy.car.framework.core.base.IPlugin;
import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.car.framework.core.model.PluginMessage;
import com.nd.hy.media.core.MediaPlugin;
import com.nd.hy.media.core.listener.IGestureListener;

public class EntryPlugin extends MediaPlugin implements IGestureListener {
    private static final String TAG = EntryPlugin.class.getName();

    public EntryPlugin(IPluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    @Override
    public void onCreated() {
        getMediaPlayer().addGestureListener(this);
    }

    @Override
    public boolean onGestureBegin() {
        return false;
    }

    @Override
    public boolean onSingleTap(MotionEvent moEvent) {
        Log.v(TAG, "onSingleTap");

        // Both plugins are dereferenced directly, so they must be registered under these exact
        // names.
        IPlugin pluginTitleBar = getPluginContext().getPlugin("plugin_title_bar");
        IPlugin pluginCtrlBar = getPluginContext().getPlugin("plugin_ctrl_bar");
        boolean isTitleBarVisible = pluginTitleBar.isVisible();
        boolean isCtrlBarVisible = pluginCtrlBar.isVisible();
        // Broadcasts false (hide) only when both bars are shown; if either or both are hidden,
        // true is sent. For example, a visible title bar and a hidden control bar give true, so
        // both get shown.
        boolean isVisible = !(isTitleBarVisible && isCtrlBarVisible);

        Log.v(TAG, "isTitleBarVisible = " + isTitleBarVisible + " isCtrlBarVisible = " + isCtrlBarVisible);
        getPluginContext().sendBroadcast("pluginActionOnSingleTap", new PluginMessage(isVisible));

        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent moEvent) {
        Log.v(TAG, "onDoubleTap");
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent moEvent, MotionEvent moEvent2, float fDistanceX, float fDistanceY) {
        Log.v(TAG, "onScroll");
        return false;
    }

    @Override
    public boolean onGestureEnd() {
        return false;
    }
}
