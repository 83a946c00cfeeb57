/*
 * Receives callbacks from an exercise download and mirrors them into one DownloadInfo. After each
 * change it saves that record with a DownloadInfoDBTask UPDATE. Progress writes are throttled to
 * one every two seconds, while success, failure and cancellation are written right away. Status
 * values use the platform DownloadManager constants.
 */
package com.nd.up91.industry.biz.operation;

import android.app.DownloadManager;

import com.nd.up91.core.base.App;
import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.task.DownloadInfoDBTask;
import com.nd.up91.industry.data.provider.helper.DBOperation;
import com.nd.up91.industry.view.download.ExerciseDownloadInfoParser;
import com.nd.up91.module.exercise.common.DownloadListener;

public class ExerciseDownloadListener implements DownloadListener {

	private DownloadInfo downloadInfo;
	/**
	 * Time of the last write in milliseconds. It starts at 0, so the first progress call always
	 * writes.
	 */
	private long lastUpdateTime;

	private static final int STATUS_NONE = 0;
	private static final int STATUS_FAIL = 1;
	private static final int STATUS_DOING = 2;
	private static final int STATUS_SUCCESS = 3;

	public ExerciseDownloadListener(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	@Override
	public void onProgress(int progress, int total) {
		updateProgress(progress, total, STATUS_DOING);
	}

	@Override
	public void onDownloadFail(String msg) {
		downloadInfo.setDownloadStatus(DownloadManager.STATUS_FAILED);
		updateDB();
	}

	@Override
	public void onDownloadSuccess(int total) {
		updateProgress(total, total, STATUS_SUCCESS);
	}

	@Override
	public void onTaskFinish(boolean isCancel) {
		// Only a cancelled finish is written, as PAUSED; a finish that was not cancelled writes
		// nothing here.
		if(isCancel){
			downloadInfo.setDownloadStatus(DownloadManager.STATUS_PAUSED);
			updateDB();
		}
	}

	private void updateProgress(int current, int total, int status) {
		long now = System.currentTimeMillis();
		Ln.d("download progress: %d/%d", current, total);
		// 2秒更新一次
		if (status == STATUS_DOING && now <= lastUpdateTime + 2 * 1000) {
			// Example: after a write at 10,000 ms, a progress call at 12,000 ms returns here and
			// one at 12,001 ms goes on. A STATUS_SUCCESS call never returns here.
			return;
		}
		lastUpdateTime = now;
		switch (status) {
		case STATUS_DOING:
			// 更新下载状态和下载进度信息
			downloadInfo.setExtraInfo(ExerciseDownloadInfoParser.genExtraInfo(current, total));
			downloadInfo.setDownloadStatus(DownloadManager.STATUS_RUNNING);
			updateDB();
			break;
		case STATUS_SUCCESS:
			// 更新下载状态和下载进度信息, 成功时进度是全部的
			downloadInfo.setExtraInfo(ExerciseDownloadInfoParser.genExtraInfo(total, total));
			downloadInfo.setFinished(true);
			downloadInfo.setDownloadStatus(DownloadManager.STATUS_SUCCESSFUL);
			updateDB();
			break;
		}
	}

	/**
	 * Each call starts a new task for the same DownloadInfo object.
	 */
	private void updateDB() {
		new DownloadInfoDBTask(App.getApplication(), DBOperation.UPDATE,
				downloadInfo).execute();
	}
}
