/*
 * Base fragment that forwards its requests to the host activity when that activity implements
 * IRequestExecutor.
 */
package com.nd.up91.module.exercise.view.base;

import android.app.Activity;

import com.android.volley.Request;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.SweetFragment;
import com.nd.up91.module.exercise.common.IRequestExecutor;

public abstract class QBaseFragment extends SweetFragment {
    private IRequestExecutor mRequestExecutor;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set only on attach; it stays null for hosts that do not implement the interface.
        if (activity instanceof IRequestExecutor) {
            mRequestExecutor = (IRequestExecutor) activity;
        }
    }

    protected void doRequest(Request<?>... requests) {
        // Requests are dropped without notice when there is no executor.
        if (mRequestExecutor != null)
            mRequestExecutor.doRequest(requests);
    }

    protected IRequestExecutor getRequestExecutor() {
        return  mRequestExecutor;
    }

    @Override
    protected RequestProxy createRequestProxy() {
        return null;
    }
}
