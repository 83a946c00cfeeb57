// Stand-in for the app framework com.nd.up91.core (not available): receives the outcome of a request sent through a RequestProxy.
package com.nd.up91.core.view;

import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Request;

public interface RequestResultListener {
    /** Called first, whatever the outcome. */
    void beforeRequestEnd(Request request);

    void onRequestSuccess(Request request, Bundle resultData);

    /** resultData is never null; it holds RequestProxy.EXTRA_ERROR = RequestResultType ordinal + 1. */
    void onRequestFailure(Request request, Bundle resultData);
}
