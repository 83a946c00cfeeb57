package com.nd.up91.industry.biz.common;

import com.nd.up91.core.base.SafeAsyncTask;

import java.util.concurrent.Callable;

/**
 * Runs a callable off the main thread and sends its result to a callback.
 */
public class AsyncUtils {

    public static <T> void asyncExecute(final Callback<T> callback, final Callable<T> callable) {

        // The callback is held until the task finishes, so a finished result always reaches it.
        
        new SafeAsyncTask<T>() {

            @Override
            public T call() throws Exception {
                return callable.call();
            }
            @Override
            protected void onSuccess(T t) throws Exception {
                super.onSuccess(t);
                
                if(callback != null) {
                    callback.onComplete(t);
                }
            }
        }.execute();
    }
}
