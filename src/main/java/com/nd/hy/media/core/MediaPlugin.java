/*
 * Base class for media plugins. It keeps the view handed to onViewCreated so subclasses can look
 * up child views, and exposes the plugin context's app cast to IMediaPlayer along with its
 * Context. It also turns the framework's onCreated(Bundle) into a no-argument onCreated hook that
 * subclasses implement.
 */
package com.nd.hy.media.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.nd.hy.car.framework.core.Plugin;
import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;

/**
 * 功能：视频插件基类
 */
public abstract class MediaPlugin extends Plugin {

    /** 插件内容视图 */
    private View contentView;

    public MediaPlugin(final IPluginContext pluginContext, final PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }
    
    public IMediaPlayer getMediaPlayer(){
        return (IMediaPlayer)this.getPluginContext().getApp();
    }
    
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        contentView = view;
    }
    
    /**
     * Searches only inside the view stored by onViewCreated, so that call must come first; before
     * it, contentView is null.
     */
    public View findViewById(int id){
        return contentView.findViewById(id);
    }
    
    public abstract void onCreated();

    @Override
    public void onCreated(Bundle savedInstanceState) {
        try {
            onCreated();
        } catch (Exception e) {
        }
    }
    /**
     * 获取上下文
     * @return Context
     */
    public Context getContext() {
        return getPluginContext().getContext();
    }
    
    public View getContentView() {
        return contentView;
    }

}
