/*
 * Swipe-to-close base activity. It binds the request proxy to itself, hands layout to
 * setContentLayout after the parent's onBaseCreate, and on each resume restores full screen unless
 * onCustomResume returns true. It keeps its own loader id counter and does no analytics or timing
 * logging.
 */
package com.nd.up91.industry.view.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.nd.up91.core.base.App;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.RequestResultListener;
import com.nd.up91.core.view.gesture.OnFlingListener;
import com.nd.up91.industry.data.manager.AppRequestManager;
import com.nd.up91.ui.helper.FullScreenHelper;
import com.nd.up91.ui.swipeback.app.SwipeBackActivity;
import com.nd.up91.ui.widget.CustomHeaderFragment;

public abstract class BaseSwipeActivity extends SwipeBackActivity implements RequestResultListener {

	protected CustomHeaderFragment mHeader;
	
	/**
	 * Static, so it is shared by all instances of this class and separate from the counter in
	 * BaseActivity.
	 */
	private static int loadId = 17;
	
	protected void bindHeader(int fragmentId){
		mHeader = (CustomHeaderFragment)getSupportFragmentManager().findFragmentById(fragmentId);
	}
	
	@Override
    protected void onBaseCreate(Bundle savedInstanceState) {

		super.onBaseCreate(savedInstanceState);
		// Runs after the parent's creation, so the swipe-back setup is in place before the
		// subclass builds its layout.
		setContentLayout(savedInstanceState);
	}
	
	protected abstract void setContentLayout(Bundle savedInstanceState);
	
	/**
	 * 根据屏幕密度设置屏幕方向，低密度设备锁定竖屏
	 */
	private void initScreenOrientation(){
	    int densityDpi = App.getApplication().getResources().getDisplayMetrics().densityDpi;
		// For example, densityDpi 240 locks portrait, while 213 and 480 leave the orientation
		// free.
		if (densityDpi != 213 && densityDpi < 320){ //213和320及以上的dpi不锁定方向
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

    @Override
    protected RequestProxy createRequestProxy() {
        return new RequestProxy(AppRequestManager.from(this), this);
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
	 * 创建LoaderId
	 *
	 */
	
	public synchronized int createLoaderId(){
		// Returns the current value and then increments it, so the first call yields 17.
		return loadId++;
	}

    @Override
    protected final void onResume() {
        super.onResume();
        // Subclasses returning true from onCustomResume keep their own window mode.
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
    }

    @Override
    protected OnFlingListener getFlingListener() {
        return null;
    }

    public void finishByScroll() {
        // Scrolls the swipe-back layout away and closes the activity, as if the user had swiped
        // it.
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
