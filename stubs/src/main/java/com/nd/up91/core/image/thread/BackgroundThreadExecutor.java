// Stand-in for the app framework com.nd.up91.core (not available): a fixed-size pool of named background-priority threads.
package com.nd.up91.core.image.thread;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class BackgroundThreadExecutor implements Executor {

    private final ExecutorService mPool;

    public BackgroundThreadExecutor(int threadCount, final String name) {
        mPool = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(final Runnable r) {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        r.run();
                    }
                }, name + "-" + mCount.getAndIncrement());
                t.setDaemon(true);
                return t;
            }
        });
    }

    @Override
    public void execute(Runnable command) {
        mPool.execute(command);
    }
}
