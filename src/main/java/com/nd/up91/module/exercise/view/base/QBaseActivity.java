/*
 * Base activity that runs Volley requests for itself and for any fragments or dialogs that forward
 * their requests to it. Every doRequest overload ends in addRequest, which first tries offline
 * handling and otherwise adds the request to one queue that is created on first use and tagged
 * with the caller's tag. The queue's life follows the activity: requests tagged with the activity
 * are cancelled in onStop, and the whole queue is stopped and dropped in onDestroy. onBaseCreate
 * only hands off to createView, and onResume restores full-screen before calling the
 * onCustomResume hook.
 */
package com.nd.up91.module.exercise.view.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.SweetActivity;
import com.nd.up91.core.view.gesture.OnFlingListener;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.biz.task.OfflineRequestSaveTask;
import com.nd.up91.module.exercise.common.IRequestExecutor;
import com.nd.up91.module.exercise.request.base.EntityRequest;
import com.nd.up91.module.exercise.request.base.IOfflineHandler;
import com.nd.up91.module.exercise.request.base.MultiRequest;
import com.nd.up91.module.exercise.view.widget.CustomFooterFragment;
import com.nd.up91.ui.helper.FullScreenHelper;
import com.nd.up91.ui.widget.CustomHeaderFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class QBaseActivity extends SweetActivity implements IRequestExecutor {

    protected CustomHeaderFragment mHeader;
    protected CustomFooterFragment mFooter;

    /**
     * Final, so subclasses can build their UI only through createView.
     */
    @Override
    protected final void onBaseCreate(Bundle savedInstanceState) {
        createView(savedInstanceState);
    }

    private void initScreenOrientation() {
        if (!AndroidUtil.isTabletDevice(this) && !isForceLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
        }
    }

    /**
     * 重写该方法，强制 Activity 仅仅支持横屏
     * @return 默认 false ，即非平板仅仅支持竖屏
     */
    public boolean isForceLandscape() {
        return false;
    }

    protected abstract void createView(Bundle savedInstanceState);

    /**
     * The base class supplies no request proxy; requests go through this class's own queue
     * instead.
     */
    @Override
    protected RequestProxy createRequestProxy() {
        return null;
    }

    @Override
    protected OnFlingListener getFlingListener() {
        return null;
    }

    /**
     * If no fragment with this id is found, mHeader stays null and no styling is applied. The
     * divider is inflated straight into the header's bottom area, which attaches it there.
     */
    protected void bindHeader(int fragmentId) {
        mHeader = (CustomHeaderFragment)getSupportFragmentManager().findFragmentById(fragmentId);
        if(null != mHeader) {
            // 背景颜色
            mHeader.setBackgroundColor(getResources().getColor(R.color.bg_header));
            // Divider
            LayoutInflater inflater= getLayoutInflater();
            inflater.inflate(R.layout.divider_common, mHeader.getAreaBottom());

            // 专用的文字格式设置
            mHeader.setCenterTextColor(getResources().getColor(R.color.font_header_title));
        }
    }

    protected void bindFooter(int fragmentId) {
        mFooter = (CustomFooterFragment)getSupportFragmentManager().findFragmentById(fragmentId);
        if(null != mFooter) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 恢复全屏设置
        FullScreenHelper.Instance.restoreFullScreen(getWindow());

        // Runs after super.onResume and after full-screen is restored, so the subclass hook sees
        // the restored window state; its return value is ignored here.
        onCustomResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 当 onResume 调用以后触发
    // 可以让 子类进行 onResume 时 getFragment 时候确保 Fragment 已经添加到 Activity 中
    protected boolean onCustomResume() {
        return false;
    }

    /**
     * The cast is unchecked, so a wrong type fails with ClassCastException where the caller
     * assigns the result, not inside this method.
     */
    protected <T> T findViewById(int viewId, Class<T> type) {
        return (T)findViewById(viewId);
    }

    /**
     * Null until the first request, and null again after onDestroy, so a later getRequestQueue
     * call builds a new queue.
     */
    private RequestQueue mQueue;
    protected RequestQueue getRequestQueue() {
        if(null == mQueue) {
            mQueue = Volley.newRequestQueue(this);
            mQueue.start();
        }

        return mQueue;
    }

    /**
     * 执行多个Request，使用tag进行标识
     *
     * @param requests
     */
    @Override
    public void doRequest(Request... requests) {
        doRequest(this, requests);
    }

    @Override
    public void doRequest(Object tag, Request... requests) {
        RequestQueue queue = getRequestQueue();

        // Both branches add each request in the same way; an empty array adds nothing.
        if (requests.length > 1) { // 多个请求.
            for (Request<?> request : requests) {
                addRequest(queue, tag, request);
            }
        } else if (requests.length > 0) { // 单个请求.
            addRequest(queue, tag, requests[0]);
        }
    }

    /**
     * Order matters: offline handling comes first, and only unhandled requests are checked against
     * the network. For example, an IOfflineHandler request while onNet(false) is false is saved by
     * the offline task and never queued; a plain request in the same state shows the toast and is
     * dropped.
     */
    private void addRequest(RequestQueue queue, Object tag, Request<?> request) {
        // 尝试离线请求
        if (!doOfflineRequest(request)) {
            if (!NetStateManager.onNet(false)) {
                ToastHelper.toast(this, getString(R.string.no_connection));
                return;
            }

            // queue.add returns the request it was given, so the tag is set on the queued request.
            queue.add(request).setTag(tag);
        }
    }

    /**
     * 尝试进行离线请求
     *
     * @return 是否进行了离线请求
     */
    private boolean doOfflineRequest(Request<?> request) {
        // Both conditions are needed: a request that does not implement IOfflineHandler still goes
        // through the normal path, even when onNet(false) is false.
        if (!NetStateManager.onNet(false) && (request instanceof IOfflineHandler)) {
            new OfflineRequestSaveTask((IOfflineHandler) request).execute();
            return true;
        }

        return false;
    }

    /** 分组合并请求 */
    @SuppressWarnings("unused")
    private void requestMulti(RequestQueue queue, Request<?>... requests) {
        List<EntityRequest<?>> requestList = new ArrayList<EntityRequest<?>>();

        // 分离出需要合并的请求请求
        for (Request<?> request : requests) {
            if (request instanceof EntityRequest<?>) {
                requestList.add((EntityRequest<?>) request);
            } else {
                queue.add(request).setTag(this);
            }
        }

        // 启动合并的请求请求
        if (requestList.size() > 0) {
            EntityRequest<?>[] requestes = new EntityRequest<?>[requestList.size()];
            requestList.toArray(requestes);

            queue.add(new MultiRequest(requestes)).setTag(this);
        }
    }

    @Override
    public void doRequest(List<Request> requestList) {
        // A null or empty list does nothing.
        if ((null == requestList) || requestList.isEmpty()) return;

        Request<?>[] requestes = new Request<?>[requestList.size()];
        requestList.toArray(requestes);

        // Goes through doRequest(Request...), so these requests are also tagged with the activity.
        doRequest(requestes);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mQueue) {
            // Only requests tagged with this activity are cancelled; requests added under another
            // tag keep running until onDestroy stops the queue.
            mQueue.cancelAll(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The queue is stopped and cleared before super.onDestroy runs.
        if (null != mQueue) {
            mQueue.stop();
            mQueue = null;
        }
        super.onDestroy();
    }
}
