package com.nd.up91.industry.view;

/**
 * 登录界面与登录辅助对话框(验证码)之间的回调
 */
public interface OnLoginHelperListener {

    /**
     * 带验证码重新登录
     */
    void doLogin(String verifyCode);

    /**
     * 登录成功
     */
    void onLoginSuccessCallBack();
}
