/*
 * Activity base that checks for a newer version and enforces a minimum version taken from online
 * config. doUpdateCheck compares "force_update_min_version" with the installed version code. When
 * the minimum is higher, it sets forceUpdate and can show a message dialog before the background
 * update check. The update listener tracks a running download in updateDoing, sends the user home
 * while it runs and installs the file when it ends; cancelling a forced update exits the app.
 * onCustomResume repeats the home redirect or the force dialog on each resume and always returns
 * false, so full screen is still restored.
 */
package com.nd.up91.industry.view.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.nd.up91.core.base.App;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.ui.R;
import com.umeng.update.UmengDownloadListener;
import com.up91.common.AnalyticsModule.OnlineConfigAgent;
import com.up91.common.AnalyticsModule.umeng.UmengDownloadListenerImpl;
import com.up91.common.AnalyticsModule.umeng.UmengUpdateFacade;
import com.up91.common.AnalyticsModule.umeng.UmengUpdateListenerImpl;

import java.io.File;

/**
 * 版本检测及强制更新的Activity基类
 */
public abstract class BaseUpdateActivity extends BaseActivity {
	
	/**
	 * Set when updating starts or a download begins, and cleared when the download ends. While it
	 * is set, resuming or rechecking shows a toast and sends the user home.
	 */
	private boolean updateDoing;
	private AlertDialog forceUpdateDialog = null;
	/**
	 * Once set, it stays true for this activity, so each later resume shows the force dialog again
	 * if one was built.
	 */
	private boolean forceUpdate;
	private String forceUpdateMsg = null;
	
	public BaseUpdateActivity() {
	    updateDoing = false;
	    forceUpdate = false;
	}
	
	@Override
	protected boolean onCustomResume() {
		if (updateDoing) {
			ToastHelper.toast(App.getApplication(), R.string.UMToast_IsUpdating);
			back2Home();
		} else {
			if (isForceUpdate()) {
				if (null != forceUpdateDialog) {
					forceUpdateDialog.show();
				}
			}
		}
		return false;
	}
	
	/**
	 * 执行版本检测，subclass不需要在去实现版本检测
	 */
	protected void doUpdateCheck(final boolean showTip) {
		// A missing or non-numeric value leaves 0. For example, "12" with installed version 10
		// forces an update, while "abc" becomes 0 and does not.
		int minVercode = 0;
		String configParams = OnlineConfigAgent.getConfigParams(this, "force_update_min_version");
		try {
			minVercode = Integer.parseInt(configParams);
		} catch (Exception e) {
		}
		if (minVercode > AndroidUtil.getVerCode(this)) {
			//需要强制更新
			forceUpdate = true;
			if (updateDoing) {
				ToastHelper.toast(App.getApplication(), R.string.UMToast_IsUpdating);
				back2Home();
			} else {
				forceUpdateMsg = OnlineConfigAgent.getConfigParams(this, "force_update_message");
				// With no message, the update check starts immediately; with one, it starts when
				// the message dialog is dismissed.
				if (null == forceUpdateMsg || forceUpdateMsg.trim().length() == 0) {
					checkIfhasUpdate(showTip);
				} else 
					showForceUpdateConfirmDialog(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							checkIfhasUpdate(showTip);
						}
					}, forceUpdateMsg);
			}
		} else {
			//无需强制更新，检测是否有新版本
			checkIfhasUpdate(showTip);
		}
	}

	protected void checkIfhasUpdate(final boolean showTip) {
		// The final true makes the facade use the custom dialog that UpdateListener handles.
		UmengUpdateFacade.getInstance(this).setNeedCustomDilaog(true)
				.updateBackground(new UpdateListener(showTip), 
						new DownloadListener(), 500);
	}
	
	private void showForceUpdateConfirmDialog(
			DialogInterface.OnDismissListener onDismissListener, String message) {
		// Built only once, so the message and dismiss listener of the first call are reused on
		// later calls and by onCustomResume.
		if (forceUpdateDialog == null) {
			forceUpdateDialog = new AlertDialog.Builder(this)
					.setTitle(android.R.string.dialog_alert_title)
					.setMessage(message)
					.setPositiveButton(com.nd.up91.industry.p88.R.string.btn_confirm, null).create();
			forceUpdateDialog.setOnDismissListener(onDismissListener);
		}

		// Guards against showing the same dialog twice when a check repeats while it is open.
		if (!forceUpdateDialog.isShowing()) {
			forceUpdateDialog.show();
		}
	}
	
	/**
	 * 回到桌面
	 */
	protected void back2Home() {
		// Starts the launcher's home screen in a new task, leaving this activity in the background
		// rather than finishing it.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}
	
	public boolean isForceUpdate() {
		return forceUpdate;
	}
	/**
	 * No-op listener passed as the second listener to updateBackground.
	 */
	private class DownloadListener implements UmengDownloadListener {
		@Override
		public void OnDownloadStart() {
			
		}
		@Override
		public void OnDownloadUpdate(int progress) {
			
		}
		@Override
		public void OnDownloadEnd(int result, String file) {
			
		}
	}
	
	private class UpdateListener extends UmengUpdateListenerImpl {
		
		public UpdateListener(boolean showTipWhenNoUpdate) {
			super(BaseUpdateActivity.this, showTipWhenNoUpdate, true, new UmengUpdateFacade.UpdateDialogConfirm() {
				@Override
                public void doOnOK() {
					
				}
				@Override
                public void doOnContinue() {
					
				}
				@Override
                public void doOnCancel() {
					// Only a forced update exits the application on cancel; an optional update is
					// just skipped.
					if (isForceUpdate()) {
						App.getApplication().exit();
					}
				}
				@Override
                public void doOnDismiss() {
					
				}
			}, new UmengDownloadListenerImpl(BaseUpdateActivity.this) {
				@Override
				public void OnDownloadStart() {
					updateDoing = true;
					// Leaves for the home screen while the download runs; returning in the
					// meantime gives the toast and another home redirect through onCustomResume.
					back2Home();
				}
				@Override 
				public void OnDownloadEnd(int result, String file) {
					updateDoing = false;
					//安装APK
					// 1 is a finished download, as UmengDownloadListenerImpl reads it.
					if (result == 1 && file != null) {
						// Installs only when a file path came back with the finished result.
						UmengUpdateFacade.getInstance(BaseUpdateActivity.this).startInstall(new File(file));
					}
				}
			});
		}
		
		@Override
		protected void onUpdating() {
			// Marks the update as in progress as soon as the facade reports it is updating, before
			// any download starts.
			updateDoing = true;
		}
	}

}
