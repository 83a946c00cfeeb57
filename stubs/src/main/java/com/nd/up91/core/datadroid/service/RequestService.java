// Stand-in for the app framework com.nd.up91.core (not available): worker service running each
// Request's Operation on a pool of getMaximumNumberOfThreads() threads, taken by Priority, and
// reporting success / connection / data / custom errors to a ResultReceiver.
package com.nd.up91.core.datadroid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import com.nd.up91.core.datadroid.base.Operation;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.util.Ln;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public abstract class RequestService extends Service {

    public static final String INTENT_EXTRA_REQUEST = "com.nd.up91.core.extra.request";
    public static final String INTENT_EXTRA_RECEIVER = "com.nd.up91.core.extra.receiver";
    public static final String EXTRA_CONNECTION_ERROR_STATUS_CODE = "com.nd.up91.core.extra.connectionErrorStatusCode";

    public static final int SUCCESS_CODE = 0;
    public static final int ERROR_CODE_CONNECTION = -1;
    public static final int ERROR_CODE_DATA = -2;
    public static final int ERROR_CODE_CUSTOM = -3;

    private static final AtomicLong sSequence = new AtomicLong();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ThreadPoolExecutor mExecutor;
    private int mPending;
    private int mLastStartId = -1;

    protected int getMaximumNumberOfThreads() {
        return 1;
    }

    /** The operation for the type, or null when the type is unknown. */
    public abstract Operation getOperationForType(int requestType);

    /** The Bundle handed to onRequestCustomError for a CustomRequestException. */
    protected Bundle onCustomRequestException(Request request, CustomRequestException exception) {
        return null;
    }

    /**
     * Queues the request; its outcome is sent to the receiver from the main thread. Operations get
     * the given context.
     */
    public void queueRequest(Context context, Request request, ResultReceiver receiver) {
        synchronized (this) {
            mPending++;
        }
        getExecutor().execute(new RequestTask(context, request, receiver));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            mLastStartId = startId;
        }
        Request request = intent == null ? null : (Request) intent.getParcelableExtra(INTENT_EXTRA_REQUEST);
        if (request != null) {
            ResultReceiver receiver = intent.getParcelableExtra(INTENT_EXTRA_RECEIVER);
            queueRequest(this, request, receiver);
        } else {
            stopIfIdle();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            if (mExecutor != null) {
                mExecutor.shutdown();
                mExecutor = null;
            }
        }
        super.onDestroy();
    }

    private synchronized ThreadPoolExecutor getExecutor() {
        if (mExecutor == null) {
            int n = Math.max(1, getMaximumNumberOfThreads());
            final String name = getClass().getSimpleName();
            final AtomicInteger count = new AtomicInteger();
            mExecutor = new ThreadPoolExecutor(n, n, 30, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                            t.setDaemon(true);
                            return t;
                        }
                    });
            mExecutor.allowCoreThreadTimeOut(true);
        }
        return mExecutor;
    }

    private void stopIfIdle() {
        int startId;
        synchronized (this) {
            if (mPending > 0 || mLastStartId < 0) {
                return;
            }
            startId = mLastStartId;
        }
        stopSelf(startId);
    }

    private void process(Context context, Request request, ResultReceiver receiver) {
        int code;
        Bundle data = null;
        try {
            Operation op = getOperationForType(request.getRequestType());
            if (op == null) {
                Ln.e("No operation registered for request type %d", request.getRequestType());
                code = ERROR_CODE_DATA;
            } else {
                data = op.execute(context, request);
                code = SUCCESS_CODE;
            }
        } catch (ConnectionException e) {
            Ln.e(e, "Connection error in %s", request);
            code = ERROR_CODE_CONNECTION;
            data = new Bundle();
            data.putInt(EXTRA_CONNECTION_ERROR_STATUS_CODE, e.getStatusCode());
        } catch (DataException e) {
            Ln.e(e, "Data error in %s", request);
            code = ERROR_CODE_DATA;
        } catch (CustomRequestException e) {
            Ln.e(e, "Custom error in %s", request);
            code = ERROR_CODE_CUSTOM;
            data = onCustomRequestException(request, e);
        } catch (RuntimeException e) {
            Ln.e(e, "Unexpected error in %s", request);
            code = ERROR_CODE_DATA;
        }
        if (receiver != null) {
            // handed over on the main thread, so the receiver reports there whatever its handler
            final int resultCode = code;
            final Bundle resultData = data;
            final ResultReceiver target = receiver;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.send(resultCode, resultData);
                }
            });
        }
    }

    private final class RequestTask implements Runnable, Comparable<RequestTask> {
        private final Context mContext;
        private final Request mRequest;
        private final ResultReceiver mReceiver;
        private final long mSeq = sSequence.incrementAndGet();

        RequestTask(Context context, Request request, ResultReceiver receiver) {
            mContext = context;
            mRequest = request;
            mReceiver = receiver;
        }

        @Override
        public void run() {
            try {
                process(mContext, mRequest, mReceiver);
            } finally {
                synchronized (RequestService.this) {
                    mPending--;
                }
                stopIfIdle();
            }
        }

        @Override
        public int compareTo(RequestTask other) {
            int c = mRequest.getPriority().compareTo(other.mRequest.getPriority());
            if (c != 0) {
                return c;
            }
            return mSeq < other.mSeq ? -1 : (mSeq == other.mSeq ? 0 : 1);
        }
    }
}
