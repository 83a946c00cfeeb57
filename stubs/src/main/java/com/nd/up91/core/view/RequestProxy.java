// Stand-in for the app framework com.nd.up91.core (not available): sends Requests through a RequestManager and turns the
// RequestListener callbacks into RequestResultListener ones (beforeRequestEnd, then success or failure).
package com.nd.up91.core.view;

import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.requestmanager.RequestManager;

public class RequestProxy {

    /** Key of the failure code in the failure Bundle: RequestResultType ordinal + 1. */
    public static final String EXTRA_ERROR = "com.nd.up91.core.request.extra.error";
    /** Key of the HTTP status code of a connection error. */
    public static final String EXTRA_STATUS_CODE = "com.nd.up91.core.request.extra.status_code";

    private final RequestManager mRequestManager;
    private final RequestResultListener mResultListener;
    private boolean mDetached;

    public RequestProxy(RequestManager manager, RequestResultListener listener) {
        mRequestManager = manager;
        mResultListener = listener;
    }

    /** Outcomes that arrive later are dropped: the screen that sent the requests is destroyed. */
    public void detach() {
        mDetached = true;
    }

    /** Sends the request; the outcome goes to the RequestResultListener given at construction, until detach. */
    public void sendRequest(Request request) {
        mRequestManager.execute(request, new ResultAdapter());
    }

    /** Sends the request and hands the raw outcome to the given listener. */
    public void sendRequest(Request request, RequestManager.RequestListener listener) {
        mRequestManager.execute(request, listener);
    }

    private class ResultAdapter implements RequestManager.RequestListener {

        @Override
        public void onRequestFinished(Request request, Bundle resultData) {
            if (mResultListener == null || mDetached) {
                return;
            }
            mResultListener.beforeRequestEnd(request);
            mResultListener.onRequestSuccess(request, resultData);
        }

        @Override
        public void onRequestConnectionError(Request request, int statusCode) {
            Bundle data = new Bundle();
            data.putInt(EXTRA_STATUS_CODE, statusCode);
            fail(request, RequestResultType.CONNECTION_ERROR, data);
        }

        @Override
        public void onRequestDataError(Request request) {
            fail(request, RequestResultType.DATA_ERROR, new Bundle());
        }

        @Override
        public void onRequestCustomError(Request request, Bundle resultData) {
            // Keeps the service's "code" and "message".
            Bundle data = resultData == null ? new Bundle() : new Bundle(resultData);
            fail(request, RequestResultType.CUSTOM_ERROR, data);
        }

        private void fail(Request request, RequestResultType type, Bundle data) {
            if (mResultListener == null || mDetached) {
                return;
            }
            data.putInt(EXTRA_ERROR, type.code());
            mResultListener.beforeRequestEnd(request);
            mResultListener.onRequestFailure(request, data);
        }
    }
}
