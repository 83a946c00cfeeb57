package com.nd.up91.industry.biz.common;

import com.nd.up91.core.base.SafeAsyncTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

/**
 * Runs a callable off the main thread and sends its result to a callback.
 */
public class AsyncUtils {

    public static <T> void asyncExecute(final Callback<T> callback, final Callable<T> callable) {

        // The callback is held weakly, so a finished result is dropped if the caller has already
        // been collected.
        final WeakReference<Callback<T>> callbackRef = new WeakReference<Callback<T>>(callback);
        
        new SafeAsyncTask<T>() {

            @Override
            public T call() throws Exception {
                return callable.call();
            }
            @Override
            protected void onSuccess(T t) throws Exception {
                super.onSuccess(t);
                
                Callback<T> back = callbackRef.get();
                if(back != null) {
                    back.onComplete(t);
                }
            }
        }.execute();
    }
}
