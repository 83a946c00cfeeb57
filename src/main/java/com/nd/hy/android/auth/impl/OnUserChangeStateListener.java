package com.nd.hy.android.auth.impl;

/**
 * 用户登录状态变化的回调 (通过 UserAuth.registerUserStateChangeListener 注册)
 */
public interface OnUserChangeStateListener {

    /**
     * 用户已登出
     */
    void onUserLogout();
}
