/*
 * Enum singleton that stores, in a preferences file named guide_status, one boolean per feature
 * key prefixed with guide_status_, telling whether that feature's guide was shown.
 */
package com.nd.up91.industry.view.funguide;

import com.nd.up91.core.base.App;
import com.nd.up91.industry.util.SharedPreferencesTool;

/**
 * 使用说明<br>
 * 应用的时候可能会需要一些"功能引导层"，这样引导用户知道该功能，该类操作了SharePreference实现针对每个功能的Activity进行一次引导层<br>
 * 或引导内容的提示功能的功能，如果引导过一次，之后都不会再进行显示
 */
public enum GuideStatusWrapper {
    INSTANCE;

    private static final String KEY_PRE = "guide_status_";

    private SharedPreferencesTool preHelper;

    GuideStatusWrapper(){
        preHelper = new SharedPreferencesTool(App.getApplication(), "guide_status");
    }

    /**
     * 判断这个功能页面是否已经激活过
     * @param funKey 根据功能页面确定一个KEY ，通常建议使用activity的类名
     */
    public synchronized boolean isShow(String funKey){
        // A key never written reads as false, so a new feature shows its guide.
        return this.preHelper.getBoolean(KEY_PRE+funKey, false);
    }

    /**
     * 设置这个功能页面是否已经激活过
     * @param showed 激活的状态
     * @param funKey 根据功能页面确定一个KEY ，通常建议使用activity的类名
     */
    public synchronized void setShow(boolean showed, String funKey){
        this.preHelper.putBoolean(KEY_PRE + funKey, showed);
    }

    /**
     * 设置从新启动引导页面
     * @param funKey 根据功能页面确定一个KEY ，通常建议使用activity的类名
     */
    public void resetGuideActivityShowStatus(String funKey){
        // Same write as setShow(false, funKey), so the next isShow check returns false again.
        this.preHelper.putBoolean(KEY_PRE + funKey, false);
    }

}
