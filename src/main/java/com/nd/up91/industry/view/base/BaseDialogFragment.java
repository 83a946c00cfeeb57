/*
 * Base dialog fragment that builds its view through createView and routes request results to
 * overridable callbacks. Its loader ids come from the BaseActivity counter. Once the host activity
 * is created, the dialog closes on an outside touch and takes the animation style from
 * getAnimStyle. resetDialogSize stretches the window to the screen width and the window's real
 * display height.
 */
package com.nd.up91.industry.view.base;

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
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.ui.R;

public abstract class BaseDialogFragment extends SweetDialogFragment implements RequestResultListener {
	
	protected LayoutInflater mInflater;

    @Override
    public View onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so subclasses can inflate more views after creation.
        this.mInflater = inflater;
        View root = createView(inflater, container, savedInstanceState);
		return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //点击屏幕外消失
        getDialog().setCanceledOnTouchOutside(true);
        // Needs the fragment to be shown as a dialog, so that getDialog() has a window at this
        // point.
        getDialog().getWindow().setWindowAnimations(getAnimStyle());
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    
    /**
     * Subclasses override this to change the window animation.
     */
    protected int getAnimStyle() {
        return R.style.DialogWindowAnim;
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

    /**
     * 再过组成PagerAdapter的fragment LoaderId重复问题，由于FragmentPagerAdapter的实现，
     * 相邻的两个fragment回调同一loaderid。
     * 
     * 同一Activity管理Fragment   统一分配loaderid
     * 
     */
    protected static int createLoaderId(){
        // Delegates to the single static counter in BaseActivity, so fragments on adjacent pager
        // pages get different ids.
        return BaseActivity.createLoaderId();
    }

    /**
     * dialog宽度按屏幕宽度，高度按窗口实际显示高度设置
     *
     * @return int[] 数组第一位：宽度  第二位：高度
     */
    protected int[] resetDialogSize() {
        // Returns null before the dialog exists, so callers must check the result.
        if (null == getDialog()) {
            return null;
        }
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Only the first entry, the screen width, is used. For example, on a 1080-wide screen the
        // dialog becomes 1080 wide and as tall as the window's visible area.
        int[] dimens = AndroidUtil.getScreenDimention(getActivity());
        layoutParams.width = dimens[0];
        layoutParams.height = ViewUtil.getRealDisplayHeight(getDialog().getWindow());

        getDialog().getWindow().setAttributes(layoutParams);
        // Returns the values actually written, width first.
        return new int[]{layoutParams.width, layoutParams.height};
    }
}
