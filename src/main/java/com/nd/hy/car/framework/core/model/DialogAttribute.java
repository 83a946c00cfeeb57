/*
 * Dialog placement defaults to centered, sized to its content, with no offset, and closable by
 * touching outside.
 */
package com.nd.hy.car.framework.core.model;

import android.view.Gravity;

/**
 * 以对话框显示的插件的属性（描述文件中 dialog="true"）；插件可在 show 前修改，显示时作用到窗口上。
 * 宽高为像素，0 表示按内容（WRAP_CONTENT）。
 */
public class DialogAttribute extends PluginAttribute {
    public int gravity = Gravity.CENTER;
    public int width;
    public int height;
    public int left;
    public int top;
    public boolean canceledOnTouchOutside = true;
}
