/*
 * Contract for a menu view: look up item views by id, attach listeners.
 */
package com.nd.up91.module.reader.htmlreader;

import android.view.View;

public interface IMenuView {

    /**
     * 获取菜单项视图
     */
    public View getMenuItemById(int id);

    /**
     * 设置菜单项监听
     **/
    public void setMenuItemListener(int id);

}
