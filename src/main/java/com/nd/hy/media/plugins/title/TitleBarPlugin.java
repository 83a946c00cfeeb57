/*
 * Shows the resource title and a back button, and shows or hides itself on the shared single-tap
 * broadcast. The title arrives by the pluginActionSetTitle broadcast, is kept in mTitle and
 * written to the view whenever the view exists, so a title sent before onCreated still appears.
 * The back button passes the current orientation to the app's finish call.
 */
package com.nd.hy.media.plugins.title;

import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.car.framework.core.model.PluginMessage;
import com.nd.hy.media.R;
import com.nd.hy.media.core.MediaPlugin;

/**
 * 标题栏（plugin_title_bar）：资源标题和返回按钮；单击播放区域时随控制栏显示/隐藏。
 * 返回：横屏退出全屏，竖屏关闭播放器。
 */
public class TitleBarPlugin extends MediaPlugin {
    /** 设置标题，PluginMessage.object 为标题文字 */
    public static final String ACTION_SET_TITLE = "pluginActionSetTitle";
    /**
     * Same literal as CtrlBarPlugin's, so both bars react to one tap broadcast.
     */
    private static final String ACTION_SINGLE_TAP = "pluginActionOnSingleTap";

    private String mTitle;
    private TextView mTvTitle;

    public TitleBarPlugin(IPluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    @Override
    public void onCreated() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean landscape = getContext().getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE;
                // Landscape passes 1 and any other orientation passes 0.
                getPluginContext().getApp().finish(landscape ? 1 : 0);
            }
        });
        updateTitle();
    }

    @Override
    public void onReceived(String action, PluginMessage message) {
        if (ACTION_SET_TITLE.equals(action)) {
            // A null message clears the title; otherwise object must be a String or the cast
            // fails.
            mTitle = message == null ? null : (String) message.object;
            updateTitle();
        } else if (ACTION_SINGLE_TAP.equals(action)) {
            if ((Boolean) message.object) {
                show();
            } else {
                hide();
            }
        }
    }

    private void updateTitle() {
        if (mTvTitle != null) {
            mTvTitle.setText(mTitle);
        }
    }
}
