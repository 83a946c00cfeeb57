/*
 * Base activity that connects each screen to the request layer, to analytics and to startup
 * timing. onBaseCreate starts a create-timing log, caches the application as IndustryEduApp and
 * then hands layout to setContentLayout. onResume ends that log, discards it, and restores full
 * screen unless onCustomResume returns true. Request results arrive at the three empty callbacks,
 * which subclasses override.
 */
package com.nd.up91.industry.view.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.nd.up91.core.base.App;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.RequestResultListener;
import com.nd.up91.core.view.SweetActivity;
import com.nd.up91.core.view.gesture.OnFlingListener;
import com.nd.up91.industry.IndustryEduApp;
import com.nd.up91.industry.data.manager.AppRequestManager;
import com.nd.up91.ui.helper.FullScreenHelper;
import com.nd.up91.ui.widget.CustomHeaderFragment;
import com.up91.common.AnalyticsModule.AnalyticsAgent;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 基础父类，重写requestProxy创建方法，创建并返回RequestProxy对象
 */
public abstract class BaseActivity extends SweetActivity implements RequestResultListener {
	
	protected CustomHeaderFragment mHeader;
	
	/**
	 * One static counter shared by all activities, and by BaseFragment and BaseDialogFragment
	 * through createLoaderId. The first id handed out is 17, then 18, 19 and so on.
	 */
	private static AtomicInteger loadId = new AtomicInteger(17);
    /**
     * Created with the activity, so the ACTIVITY_CREATE timing started in onBaseCreate runs until
     * the first onResume.
     */
    private FormatLogHelper mLogger = new FormatLogHelper(this);

    protected IndustryEduApp induApp;
	
	protected void bindHeader(int fragmentId){
		mHeader = (CustomHeaderFragment)getSupportFragmentManager().findFragmentById(fragmentId);
	}
	
	@Override
	protected RequestProxy createRequestProxy() {
        // The activity itself is the RequestResultListener, so results land in the callbacks
        // below.
        return new RequestProxy(AppRequestManager.from(this), this);
	}
	
    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        mLogger.start(FormatLog.SimpleType.ACTIVITY_CREATE);
        induApp = (IndustryEduApp)App.getApplication();
		// Called last, so subclass layout code can already use induApp.
		setContentLayout(savedInstanceState);
	}
	
	protected abstract void setContentLayout(Bundle savedInstanceState);
	
	/**
	 * 根据设备不同设置屏幕方向：手机竖屏，平板横屏
	 */
	@SuppressWarnings("unused")
    private void initScreenOrientation(){
		if (!AndroidUtil.isTabletDevice(this)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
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
	 * 创建LoaderId，与Fragment Loader保持不重复
	 * 
	 */
	public static synchronized int createLoaderId(){
		// Returns the current value and then increments it. The atomic counter keeps ids distinct
		// even when callers run on different threads.
		return loadId.getAndAdd(1);
	}

    @Override
    protected final void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(this);//umeng计数

        // After removeLog, later resumes call end with no log, and nothing is written.
        mLogger.end(FormatLog.SimpleType.ACTIVITY_READY);
        mLogger.removeLog();
        // onResume is final, so subclasses can only choose here whether full screen is restored;
        // they cannot skip the analytics and logging steps above.
        if (!onCustomResume()) {
            FullScreenHelper.Instance.restoreFullScreen(getWindow());
        }
    }

    /**
     * 返回值为true时 不执行系统全屏
     */
    protected boolean onCustomResume() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPause(this);//umeng计数
    }

    @Override
    protected OnFlingListener getFlingListener() {
        return null;
    }

    public CustomHeaderFragment getHeader() {
        return mHeader;
    }
}
