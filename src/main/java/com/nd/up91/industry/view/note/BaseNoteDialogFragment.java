/*
 * Base dialog fragment for note screens: it hands view creation to the subclass's createView,
 * closes when the user touches outside it, and sends request results back to itself through a
 * RequestProxy backed by AppRequestManager. The three result callbacks do nothing here, so
 * subclasses override only the ones they need.
 */
package com.nd.up91.industry.view.note;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.RequestResultListener;
import com.nd.up91.core.view.SweetDialogFragment;
import com.nd.up91.industry.data.manager.AppRequestManager;
import com.nd.up91.industry.view.base.BaseActivity;
import com.nd.up91.industry.view.helper.ViewUtil;

public abstract class BaseNoteDialogFragment extends SweetDialogFragment implements
        RequestResultListener {

    protected LayoutInflater mInflater;

    @Override
    public View onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in a field that subclasses can read after createView returns.
        mInflater = inflater;
        return createView(inflater, container, savedInstanceState);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this point in the lifecycle, so the outside-touch setting applies
        // to the dialog being shown.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    protected RequestProxy createRequestProxy() {
        return new RequestProxy(AppRequestManager.from(getActivity()), this);
    }

    @Override
    public void beforeRequestEnd(Request request) {
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
    }

    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
    }

    protected int createLoaderId() {
        Activity baseActivity = getActivity();
        // Only a BaseActivity host supplies loader IDs; any other host gets -1.
        return (baseActivity instanceof BaseActivity) ?
                BaseActivity.createLoaderId() : -1;
    }

    /**
     * 重新设置Dialog的宽高
     */
    protected int[] resetDialogSize() {
        // Returns null when no dialog exists yet, so callers must check the result before reading
        // the size.
        if (null == getDialog()) {
            return null;
        }
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        int[] dimentions = AndroidUtil.getScreenDimention(getActivity());
        // Width is the screen width (first element of getScreenDimention) and height is the real
        // display height of the dialog's window, so the dialog fills the screen; e.g. 1080 and
        // 1920 produce the return value {1080, 1920}.
        params.width = dimentions[0];
        params.height = ViewUtil.getRealDisplayHeight(getDialog().getWindow());
        getDialog().getWindow().setAttributes(params);

        return new int[]{params.width, params.height};
    }
}
