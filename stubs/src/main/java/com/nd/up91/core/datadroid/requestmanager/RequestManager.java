// Stand-in for the app framework com.nd.up91.core (not available): hands Requests to the app's
// RequestService and delivers each outcome to its RequestListener on the main thread.
// The service runs in this process: its worker pool is driven directly (no Intent round trip), and
// results come back through a ResultReceiver bound to the main Looper.
package com.nd.up91.core.datadroid.requestmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.service.RequestService;

import java.util.HashMap;
import java.util.Map;

public abstract class RequestManager {

    public interface RequestListener {
        void onRequestFinished(Request request, Bundle resultData);

        void onRequestConnectionError(Request request, int statusCode);

        void onRequestDataError(Request request);

        void onRequestCustomError(Request request, Bundle resultData);
    }

    private static final Map<Class<? extends RequestService>, RequestService> sServices =
            new HashMap<Class<? extends RequestService>, RequestService>();

    private final Context mContext;
    private final Class<? extends RequestService> mServiceClass;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    protected RequestManager(Context context, Class<? extends RequestService> serviceClass) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        mServiceClass = serviceClass;
    }

    /** Queues the request; the listener (may be null) is called on the main thread. */
    public void execute(Request request, RequestListener listener) {
        getService().queueRequest(mContext, request, new ListenerReceiver(mMainHandler, request, listener));
    }

    private RequestService getService() {
        synchronized (sServices) {
            RequestService service = sServices.get(mServiceClass);
            if (service == null) {
                try {
                    service = mServiceClass.newInstance();
                } catch (InstantiationException e) {
                    throw new IllegalStateException("Cannot create " + mServiceClass, e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot create " + mServiceClass, e);
                }
                sServices.put(mServiceClass, service);
            }
            return service;
        }
    }

    private static final class ListenerReceiver extends ResultReceiver {
        private final Request mRequest;
        private final RequestListener mListener;

        ListenerReceiver(Handler handler, Request request, RequestListener listener) {
            super(handler);
            mRequest = request;
            mListener = listener;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (mListener == null) {
                return;
            }
            switch (resultCode) {
                case RequestService.SUCCESS_CODE:
                    mListener.onRequestFinished(mRequest, resultData);
                    break;
                case RequestService.ERROR_CODE_CONNECTION:
                    int status = resultData == null ? -1
                            : resultData.getInt(RequestService.EXTRA_CONNECTION_ERROR_STATUS_CODE, -1);
                    mListener.onRequestConnectionError(mRequest, status);
                    break;
                case RequestService.ERROR_CODE_CUSTOM:
                    mListener.onRequestCustomError(mRequest, resultData);
                    break;
                default:
                    mListener.onRequestDataError(mRequest);
                    break;
            }
        }
    }
}
