/*
 * Lets fragments switch the main screen's tab using these index constants.
 */
package com.nd.up91.industry.view.main;

public interface IMenuStateListener {
    int MENU_ITEM_COURSE = 0;
    int MENU_ITEM_DISABUSE = 1;
    int MENU_ITEM_NOTE = 2;
    int MENU_ITEM_MINE = 3;

    void selectSubFragment(final int index);
}
