/*
 * Activity base that creates a SwipeBackLayout early and, once creation is complete, moves its own
 * window content into it.
 */
package com.nd.up91.ui.swipeback.app;

import android.os.Bundle;

import com.nd.up91.core.view.SweetActivity;
import com.nd.up91.ui.swipeback.SwipeBackLayout;

/**
 * 支持从左边缘右滑返回的 Activity: 内容视图放入 SwipeBackLayout。
 * 主题为半透明窗口(android:windowIsTranslucent)时滑动中可看到下层界面。
 */
public abstract class SwipeBackActivity extends SweetActivity {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // The layout is only created here, and it wraps nothing until onPostCreate runs.
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate and onStart, when the subclass has already set the
        // content view that attachToActivity moves.
        mSwipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
