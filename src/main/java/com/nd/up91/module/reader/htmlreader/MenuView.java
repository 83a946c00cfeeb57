/*
 * Bare View implementing IMenuView: getMenuItemById always returns null, setMenuItemListener does
 * nothing, and the constructor does no setup.
 */
package com.nd.up91.module.reader.htmlreader;

import android.content.Context;
import android.view.View;

public class MenuView extends View implements IMenuView {

    public MenuView(Context context) {
        super(context);
    }

    private void initView() {
    }

    @Override
    public View getMenuItemById(int id) {
        return null;
    }

    @Override
    public void setMenuItemListener(int id) {
    }

}
