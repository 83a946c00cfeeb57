/*
 * Base FragmentActivity for plugin hosts; every creation starts with no restored fragments.
 */
package com.nd.hy.car.framework.core.widget.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 插件宿主 Activity 的基类（CarActivity、OfflineVideoPlayer）。
 */
public class BaseActivity extends FragmentActivity {
    /** FragmentActivity 保存已加入 Fragment 的键 */
    private static final String FRAGMENTS_TAG = "android:support:fragments";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 插件的构造函数带参数，系统无法重建；丢弃保存的 Fragment，子类在 onCreate 中重新放置插件或播放器。
        if (savedInstanceState != null) {
            // Removing the saved key before super.onCreate leaves FragmentActivity nothing to
            // restore, so it never tries to rebuild a plugin that has no no-argument constructor.
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState);
    }
}
