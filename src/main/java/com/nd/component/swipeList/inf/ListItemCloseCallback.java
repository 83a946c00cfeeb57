/*
 * Callback for work to run once a list item has closed.
 */
package com.nd.component.swipeList.inf;

/**
 * 列表项布局关闭时的回调，用于实现列表项关闭后的操作.
 *
 */
public interface ListItemCloseCallback {

    public void doAfterClose();
}
