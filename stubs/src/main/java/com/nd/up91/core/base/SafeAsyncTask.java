// Stand-in for the app framework com.nd.up91.core (not available): a RoboGuice-style async task. call() runs on an
// executor; onSuccess / onException / onFinally then run on the main thread.
package com.nd.up91.core.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    private static final String TAG = "SafeAsyncTask";

    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newFixedThreadPool(25, new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SafeAsyncTask-" + mCount.getAndIncrement());
            t.setDaemon(true);
            return t;
        }
    });

    private final Executor mExecutor;
    private FutureTask<Void> mFuture;

    public SafeAsyncTask() {
        this(DEFAULT_EXECUTOR);
    }

    public SafeAsyncTask(Executor executor) {
        mExecutor = executor;
    }

    /** Runs call() on the executor; the callbacks follow on the main thread. */
    public void execute() {
        final Handler handler = new Handler(Looper.getMainLooper());
        FutureTask<Void> future = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() {
                ResultT result = null;
                Exception error = null;
                try {
                    result = SafeAsyncTask.this.call();
                } catch (Exception e) {
                    error = e;
                }
                handler.post(new Finisher(result, error));
                return null;
            }
        });
        synchronized (this) {
            mFuture = future;
        }
        mExecutor.execute(future);
    }

    /**
     * Cancels the task. A task cancelled before it ran calls nothing back; one cancelled while
     * running skips onSuccess and onException, and only onFinally runs.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        FutureTask<Void> future;
        synchronized (this) {
            future = mFuture;
        }
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    private synchronized boolean isCancelled() {
        return mFuture != null && mFuture.isCancelled();
    }

    /** Main thread: call() returned t. An exception thrown here goes to onException. */
    protected void onSuccess(ResultT t) throws Exception {
    }

    /** Main thread: call() or onSuccess threw e. */
    protected void onException(Exception e) throws RuntimeException {
        Log.e(TAG, "task failed", e);
    }

    /** Main thread: runs last, whatever the outcome. */
    protected void onFinally() throws RuntimeException {
    }

    private class Finisher implements Runnable {
        private final ResultT mResult;
        private final Exception mError;

        Finisher(ResultT result, Exception error) {
            mResult = result;
            mError = error;
        }

        @Override
        public void run() {
            try {
                if (!isCancelled()) {
                    if (mError != null) {
                        onException(mError);
                    } else {
                        try {
                            onSuccess(mResult);
                        } catch (Exception e) {
                            onException(e);
                        }
                    }
                }
            } finally {
                onFinally();
            }
        }
    }
}
