/*
 * Base dialog fragment that places its window from an int array passed in its arguments under
 * COORDINATE and forwards requests to the host activity. In onActivityCreated it turns on
 * cancel-on-outside-touch, removes the window animation and calls locate, which reads the array
 * into mCoordinate and pins the window to the top at that y. It then posts resetDialogHeight,
 * which sets the width to the screen width and the height to whatever space is left below the y
 * offset. mCoordinate is shared by locate, setLocation and resetDialogHeight.
 */
package com.nd.up91.module.exercise.view.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.volley.Request;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.SweetDialogFragment;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.common.IRequestExecutor;
import com.nd.up91.module.exercise.view.helper.ViewHelper;
import com.nd.up91.ui.helper.FullScreenHelper;

public abstract class QBaseDialogFragment extends SweetDialogFragment {
    /**
     * Argument key for the position array; only index 1, the y offset, is read.
     */
    public static final String COORDINATE = "COORDINATE";
    protected int[] mCoordinate;

    private IRequestExecutor mRequestExecutor;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host does not implement IRequestExecutor, the executor stays null and doRequest
        // does nothing.
        if (activity instanceof IRequestExecutor) {
            mRequestExecutor = (IRequestExecutor) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 点击外部取消Dialog
        getDialog().setCanceledOnTouchOutside(true);

        // 默认关闭窗口动画
        getDialog().getWindow().setWindowAnimations(R.style.DialogWindowNoAnim);

        // 更新 Dialog 大小
        locate();
        if(isAppleLocate() && (null != mCoordinate)) {
            // Posted so the resize runs after the dialog is shown, as resetDialogHeight requires;
            // getDialog is checked again because the dialog may be gone by then.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if(null != getDialog())
                        resetDialogHeight(FullScreenHelper.Instance.isCurrWindowFullScreen(getDialog().getWindow()));
                }
            });
        }
    }

    /**
     * Subclasses return false to skip the posted height reset.
     */
    protected boolean isAppleLocate() {
        return true;
    }

    private void locate() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCoordinate = bundle.getIntArray(COORDINATE);
            if (mCoordinate != null) {
                setLocation(mCoordinate);
            }
        }
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void doRequest(Request<?>... requests) {
        // mRequestExecutor 可能为 null
        if(null != mRequestExecutor) {
            mRequestExecutor.doRequest(requests);
        }
    }

    protected IRequestExecutor getRequestExecutor() {
        return  mRequestExecutor;
    }

    @Override
    protected RequestProxy createRequestProxy() {
        return null;
    }

    protected void setLocation(int[] coordinate) {
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // Only the y value is used, and it counts from the top because gravity is TOP; an array
        // shorter than two elements throws.
        lp.y = coordinate[1];
        lp.alpha = 0.95f;
        lp.dimAmount = 0.0f;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it; the
        // dim flag is set with an amount of 0, so nothing behind is darkened.
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.gravity = Gravity.TOP;
    }

    /**
     * 必须在 Dialog 显示后再调用此函数以重置高度
     * @param isShowFullscreen true 时显示全屏
     */
    protected void resetDialogHeight(boolean isShowFullscreen) {
        if(getDialog() == null)
            return;

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        int[] area = AndroidUtil.getScreenDimention(getActivity());
        // area holds the screen width at index 0 and the height at index 1.
        params.width = area[0];

        if (isShowFullscreen) {
            // Example: screen height 1280 and y offset 200 give a dialog height of 1080; with no
            // coordinate, it takes the full height.
            params.height = mCoordinate == null ? area[1] : area[1]- mCoordinate[1];
        } else {
            // When not full-screen, the height comes from ViewHelper.getRealDisplayHeight for the
            // dialog window instead of the screen size.
            params.height  = mCoordinate == null ? ViewHelper.getRealDisplayHeight(getDialog().getWindow())
                    : ViewHelper.getRealDisplayHeight(getDialog().getWindow()) - mCoordinate[1];
        }
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    protected final View onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }
}
