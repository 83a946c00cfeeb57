/*
 * Reacts to update check results by showing the agent's dialog or the facade's custom dialog when
 * there is an update, and optional toasts for the other statuses. Only the most recently created
 * listener acts, and overridable empty hooks follow each status.
 */
package com.up91.common.AnalyticsModule.umeng;

import android.app.Activity;
import android.util.Log;

import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.up91.common.AnalyticsModule.R;

import java.util.concurrent.atomic.AtomicInteger;

public class UmengUpdateListenerImpl implements UmengUpdateListener {
	private static final String TAG = "UmengUpdate";
	
    /**
     * Shared by all instances and starting at 256, so each new instance takes the next id, for
     * example 257 and then 258. Once 258 exists, isLast is false for 257.
     */
    private static final AtomicInteger UMENG_CHECK_ID = new AtomicInteger(256);
    private int checkId = UMENG_CHECK_ID.addAndGet(1);
    
    public boolean isLast() {
        //本实例分配到的检查ID如果是最后一个，就是最后一次调用
        return UMENG_CHECK_ID.get() <= checkId;
    }
	
	private Activity activity;
	private boolean showTipWhenNoUpdate; //当无新版本时，是否显示提示
	private boolean showCustomDialog;
	private UmengUpdateFacade.UpdateDialogConfirm updateDialogConfirm;
	private UmengDownloadListener downloadListener;
	
	
	public UmengUpdateListenerImpl(Activity act, boolean showTipWhenNoUpdate, boolean showCustomDialog
			, UmengUpdateFacade.UpdateDialogConfirm updateDialogConfirm, UmengDownloadListener downloadListener
			) {
		activity = act;
		this.showTipWhenNoUpdate = showTipWhenNoUpdate;
		this.showCustomDialog = showCustomDialog;
		this.updateDialogConfirm = updateDialogConfirm;
		this.downloadListener = downloadListener;
	}
	
	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Results reaching a listener that has since been superseded by a newer one are logged and
        // dropped.
        if(!isLast()) {
            Log.d(TAG, "update return is no last: " + updateStatus);
            return;
        }
		Log.d(TAG, "update return status: " + updateStatus);
		switch (updateStatus) {
		case 0: // has update
			// With a custom dialog, onHasUpdate is not called, so a subclass override of it is
			// skipped.
			if(showCustomDialog) {
				UmengUpdateFacade.getInstance(activity).showUpdateDialog(updateInfo, updateDialogConfirm, downloadListener);
			} else {
				onHasUpdate(updateInfo);
			}
			break;
		case 1: // has no update
			// Each toast for status 1 to 4 is shown only when showTipWhenNoUpdate is true, but the
			// hook always runs.
			if(showTipWhenNoUpdate) {
				AnalyticsUtils.showToast(activity, R.string.custom_toast_no_update);
			}
			onHasNoUpdate(updateInfo);
			break;
		case 2: // none wifi
			if(showTipWhenNoUpdate) {
				AnalyticsUtils.showToast(activity, R.string.UMGprsCondition);
			}
			onNoWiFi();
			break;
		case 3: // time out
			if(showTipWhenNoUpdate) {
				AnalyticsUtils.showToast(activity, R.string.custom_toast_timeout);
			}
			onCheckTimeOut(updateInfo);
			break;
		case 4: //正在升级中
            if(showTipWhenNoUpdate) {
                AnalyticsUtils.showToast(activity, R.string.custom_toast_updating);
            }
			onUpdating();
			break;
		default:
			onUnknown(updateStatus);
			break;
		}
	}

	/**
	 * The hooks below are empty and exist to be overridden; onHasUpdate alone has a default, the
	 * agent's own dialog.
	 */
	protected void onUnknown(int updateStatus) {
	}

	protected void onNoWiFi() {
	}

	protected void onUpdating() {
		
	}

	protected void onCheckTimeOut(/*unused*/UpdateResponse updateInfo) {
		
	}

	protected void onHasNoUpdate(/*unused*/UpdateResponse updateInfo) {
		
	}

	protected void onHasUpdate(UpdateResponse updateInfo) {
		UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
	}
	
}
