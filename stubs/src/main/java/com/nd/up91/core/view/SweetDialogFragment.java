// Stand-in for the app framework com.nd.up91.core (not available): the base dialog fragment. onCreate fills the @Restore fields from
// the arguments and the saved state and creates the RequestProxy; onCreateView calls onBaseCreateView, injects the
// @InjectView fields from the root, calls bindView and registers with the EventBus (unregistered in onDestroy, where the RequestProxy stops delivering outcomes too).
package com.nd.up91.core.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.view.inject.ViewInjectUtils;

public abstract class SweetDialogFragment extends DialogFragment {

    private static final String TAG = "SweetDialogFragment";

    protected RequestProxy mRequestProxy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RestoreSupport.restore(this, getArguments());
        RestoreSupport.restore(this, savedInstanceState);
        if (mRequestProxy == null) {
            mRequestProxy = createRequestProxy();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = onBaseCreateView(inflater, container, savedInstanceState);
        FragmentActivity activity = getActivity();
        ViewInjectUtils.inject(root, this, getChildFragmentManager(),
                activity == null ? null : activity.getSupportFragmentManager());
        bindView(root, savedInstanceState);
        // Registered once the views exist, so sticky events replayed now find them.
        EventBus.registerAnnotatedReceiver(this);
        return root;
    }

    protected abstract View onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** Called once the @InjectView fields are set. */
    protected void bindView(View root, Bundle savedInstanceState) {
    }

    /** May return null: the fragment then sends no requests. */
    protected abstract RequestProxy createRequestProxy();

    protected void sendRequest(Request request) {
        if (mRequestProxy == null) {
            mRequestProxy = createRequestProxy();
        }
        if (mRequestProxy == null) {
            Log.w(TAG, getClass().getName() + " has no RequestProxy; request " + request.getRequestType() + " dropped");
            return;
        }
        mRequestProxy.sendRequest(request);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        RestoreSupport.save(this, outState);
    }

    @Override
    public void onDestroy() {
        EventBus.unregisterAnnotatedReceiver(this);
        if (mRequestProxy != null) {
            mRequestProxy.detach();
        }
        super.onDestroy();
    }
}
