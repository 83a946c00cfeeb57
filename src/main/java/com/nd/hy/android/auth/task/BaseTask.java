/*
 * Async task base that routes AuthLoginException failures to an optional OAuthExceptionListener
 * after SafeAsyncTask's own handling.
 */
package com.nd.hy.android.auth.task;

import com.nd.hy.android.auth.exception.AuthLoginException;
import com.nd.up91.core.base.SafeAsyncTask;

/**
 * 简单的异步任务(自定义异常)
 */
public abstract class BaseTask<T> extends SafeAsyncTask<T> {

    private OAuthExceptionListener oAuthExceptionListener;

    public BaseTask() {

    }

    /**
     * Returns this so the listener can be chained onto construction before execute.
     */
    public BaseTask<T> setOAuthExceptionListener(OAuthExceptionListener oAuthExceptionListener) {
        this.oAuthExceptionListener = oAuthExceptionListener;
        return this;
    }

    /**
     * 异常
     * @param e
     * @throws RuntimeException
     */
    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        // Other exception types reach only the superclass handler.
        if (e instanceof AuthLoginException) { //OAuth异常
            if (oAuthExceptionListener != null) {
                oAuthExceptionListener.onOAuthException(e);
            }
        }
    }

}
