package com.nd.up91.ui.helper.loaderwrapper;

/**
 * LoadWrapper 的加载视图布局选择
 */
public interface LoaderContentStrategy {
    /**
     * @param isVertical 竖向(大)或横向(小)布局
     * @return 加载视图的布局 id, 其中须有 lv_loading_icon 与 tv_loading_title
     */
    int generateLayoutId(boolean isVertical);
}
