/*
 * Handles download callbacks from the update agent by showing a toast when a download starts and,
 * when it finishes, a toast followed by the install of the file.
 */
package com.up91.common.AnalyticsModule.umeng;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.update.UmengDownloadListener;
import com.up91.common.AnalyticsModule.R;

import java.io.File;

public class UmengDownloadListenerImpl implements UmengDownloadListener {

	private Activity activity;
	
	public UmengDownloadListenerImpl(Activity activity) {
		this.activity = activity;
	}
	
	public void OnDownloadEnd(int result, String file) {
		switch(result) {
		// Only result code 1 is handled, so any other result ends silently with no toast and no
		// install.
		case 1:
			Toast.makeText(activity, R.string.umeng_common_patch_finish, Toast.LENGTH_SHORT).show();
			// getInstance builds a fresh facade here, which is used only to forward the install to
			// the agent.
			UmengUpdateFacade.getInstance(activity).startInstall(new File(file));
			break;
		}
	}

	public void OnDownloadStart() {
		 Toast.makeText(activity, R.string.umeng_common_start_download_notification, Toast.LENGTH_SHORT).show();
	}

	public void OnDownloadUpdate(int progress) {
	}


}
