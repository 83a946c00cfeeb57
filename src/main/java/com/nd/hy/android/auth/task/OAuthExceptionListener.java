package com.nd.hy.android.auth.task;

/**
 * 任务中出现 OAuth 异常 (AuthLoginException) 时的回调
 */
public interface OAuthExceptionListener {

    /**
     * The parameter is typed as Exception, so implementations check the concrete type themselves.
     */
    void onOAuthException(Exception e);
}
