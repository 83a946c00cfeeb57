// Stand-in for the app framework com.nd.up91.core (not available): the base activity. onCreate fills the @Restore
// fields, calls onBaseCreate, injects the @InjectView fields, calls bindView and registers with the EventBus
// (unregistered in onDestroy); requests go through the RequestProxy from createRequestProxy(), which delivers no outcome after onDestroy.
package com.nd.up91.core.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.view.gesture.OnFlingListener;
import com.nd.up91.core.view.inject.ViewInjectUtils;

public abstract class SweetActivity extends FragmentActivity {

    private static final String TAG = "SweetActivity";

    private RequestProxy mRequestProxy;
    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        RestoreSupport.restore(this, intent == null ? null : intent.getExtras());
        RestoreSupport.restore(this, savedInstanceState);
        onBaseCreate(savedInstanceState);
        ViewInjectUtils.inject(getWindow().getDecorView(), this, getSupportFragmentManager());
        bindView(savedInstanceState);
        final OnFlingListener flingListener = getFlingListener();
        if (flingListener != null) {
            mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return flingListener.onFling(e1, e2, velocityX, velocityY);
                }
            });
        }
        EventBus.registerAnnotatedReceiver(this);
    }

    /** The subclass sets its content view here. */
    protected abstract void onBaseCreate(Bundle savedInstanceState);

    /** Called once the @InjectView fields are set. */
    protected void bindView(Bundle savedInstanceState) {
    }

    /** May return null: the activity then sends no requests. */
    protected abstract RequestProxy createRequestProxy();

    /** A non-null listener receives the flings on this activity. */
    protected OnFlingListener getFlingListener() {
        return null;
    }

    protected RequestProxy getRequestProxy() {
        if (mRequestProxy == null) {
            mRequestProxy = createRequestProxy();
        }
        return mRequestProxy;
    }

    protected void sendRequest(Request request) {
        RequestProxy proxy = getRequestProxy();
        if (proxy == null) {
            Log.w(TAG, getClass().getName() + " has no RequestProxy; request " + request.getRequestType() + " dropped");
            return;
        }
        proxy.sendRequest(request);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        RestoreSupport.save(this, outState);
    }

    @Override
    protected void onDestroy() {
        EventBus.unregisterAnnotatedReceiver(this);
        if (mRequestProxy != null) {
            mRequestProxy.detach();
        }
        super.onDestroy();
    }
}
