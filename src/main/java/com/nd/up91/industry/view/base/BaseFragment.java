/*
 * Base fragment that times its startup steps, builds its view through createView and routes
 * request results to overridable callbacks. The timing log starts in onAttach; FRG_CREATE_VIEW and
 * FRG_ACTIVITY_CREATED end against it, and onResume drops it. The request proxy is created on
 * first use, and loader ids come from the shared BaseActivity counter.
 */
package com.nd.up91.industry.view.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.RequestResultListener;
import com.nd.up91.core.view.SweetFragment;
import com.nd.up91.industry.data.manager.AppRequestManager;

public abstract class BaseFragment extends SweetFragment implements RequestResultListener {

	protected LayoutInflater mInflater;
    /**
     * The end calls write nothing until onAttach has called start.
     */
    private FormatLogHelper mLogHelper = new FormatLogHelper(this);

	@Override
	public View onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mInflater = inflater;
        // Ends the timing before createView runs, so the subclass's inflation time is not counted.
        mLogHelper.end(FormatLog.SimpleType.FRG_CREATE_VIEW);
		View root = createView(inflater, container, savedInstanceState);
		return root;
	}
	protected abstract View createView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mLogHelper.start(FormatLog.SimpleType.FRG_ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //onCreate后
        mLogHelper.end(FormatLog.SimpleType.FRG_ACTIVITY_CREATED);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After this, end calls log nothing until a new onAttach starts the log again.
        mLogHelper.removeLog();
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
        return BaseActivity.createLoaderId();
    }

    protected RequestProxy getRequestProxy() {
        // Created on the first call and reused, so every request from this fragment goes through
        // one proxy.
        if (null == mRequestProxy) {
            mRequestProxy = createRequestProxy();
        }
        return mRequestProxy;
    }
}
