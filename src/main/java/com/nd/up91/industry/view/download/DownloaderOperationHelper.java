/*
 * Routes status queries and pause, resume and delete actions for download records according to
 * resource type. Videos and documents go to the DownloadManagerPro singleton, keyed by downloader
 * id. Exams and papers go to an exercise DownloadController, looked up by train, course and
 * catalog ids and built when none is registered. Their progress is read from the record's
 * extra-info text through ExerciseDownloadInfoParser rather than from the manager. Types that
 * match no case are skipped.
 */
package com.nd.up91.industry.view.download;

import com.nd.up91.core.base.App;
import com.nd.up91.core.util.Ln;
import com.nd.up91.downloadcenter.provider.DownloadBytesAndStatusWapper;
import com.nd.up91.downloadcenter.provider.DownloadManagerPro;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.model.ResourceType;
import com.nd.up91.industry.biz.operation.DownloadInfoDBOperation;
import com.nd.up91.industry.biz.task.DownloadPrepareTask;
import com.nd.up91.module.exercise.common.DownloadController;
import com.nd.up91.module.exercise.download.ExerciseDownloadManager;

public class DownloaderOperationHelper {

	/**
	 * The record and its resource type must be non-null, because a switch on a null enum throws;
	 * an unmatched type is logged and yields null.
	 */
	public static DownloadBytesAndStatusWapper getBytesAndStatus(DownloadInfo dlInfo){
		
		DownloadBytesAndStatusWapper information = null;
		
		ResourceType type = dlInfo.getResourceType();
		switch (type) {
		case VIDEO: 
		case DOCUMENT:
			information = getDownloadManager().getBytesAndStatus(dlInfo.getDownloaderId());
			break;
		case EXAM: 
		case PAPER:
			information = generateDownloadStatus(dlInfo);
			break;
		default: {
			Ln.e("resource type not matched");
			break;
		}
		}
		return information;
		
	}
	
	/**
	 * A null array is ignored; an empty array loops zero times, and a null element would throw.
	 */
	public static void resumeDownloader(DownloadInfo... dlInfos) {
		if (checkDownloadInfos(dlInfos)) {
			return;
		}

		for (DownloadInfo dlInfo : dlInfos) {

			ResourceType type = dlInfo.getResourceType();
			switch (type) {
			// A document is resumed in the manager and then also gets the prepare task below; a
			// video gets only the prepare task.
			case DOCUMENT:
				getDownloadManager().resumeDownload(dlInfo.getDownloaderId());
				// falls through to the VIDEO handling
			case VIDEO:
				//更新下载链接，否则无法重新启动下载
				new DownloadPrepareTask(App.getApplication(), dlInfo, true).execute();
				break;
			case EXAM:
			case PAPER:
				// Passing true builds and registers a controller if the exercise has none yet, so
				// a resume always has something to start.
				findControllerByDownloadInfo(dlInfo, true).start(App.getApplication());
				break;
			default: {
				break;
			}
			}
		}
	}

	public static void pauseDownloader(DownloadInfo... dlInfos) {
		if (checkDownloadInfos(dlInfos)) {
			return;
		}

		for (DownloadInfo dlInfo : dlInfos) {

			ResourceType type = dlInfo.getResourceType();
			switch (type) {
			case VIDEO:
			case DOCUMENT:
				getDownloadManager().pauseDownload(dlInfo.getDownloaderId());
				break;
			case EXAM:
			case PAPER:
				findControllerByDownloadInfo(dlInfo).pause();
				break;
			default: {
				break;
			}
			}
		}
	}

	public static void deleteDownloader(DownloadInfo... dlInfos) {
		if (checkDownloadInfos(dlInfos)) {
			return;
		}

		for (DownloadInfo dlInfo : dlInfos) {

			ResourceType type = dlInfo.getResourceType();
			switch (type) {
			case VIDEO:
			case DOCUMENT:
				getDownloadManager().deleteDownload(dlInfo.getDownloaderId());
				break;
			case EXAM:
			case PAPER:
				final DownloadController downloadController = findControllerByDownloadInfo(dlInfo);
				downloadController.cancel();
				break;
			default: {
				break;
			}
			}
		}
	}

	/**
	 * 根据downloadInfo找到downloadController
	 */
	private static DownloadController findControllerByDownloadInfo(DownloadInfo dlInfo) {
		// Same as passing true, so pause and delete also create a controller when none is
		// registered.
		return findControllerByDownloadInfo(dlInfo, true);
	}

	/**
	 * 根据downloadInfo找到downloadController,如果没有controller，构建一个
	 */
	private static DownloadController findControllerByDownloadInfo(DownloadInfo dlInfo, boolean buildIfNot) {

		DownloadController downloadController = ExerciseDownloadManager.findDownloadTask(dlInfo.getTrainId(), dlInfo.getCourseId(), dlInfo.getCatalogId());
		String userId = String.valueOf(AuthProvider.INSTANCE.getUserId());
		// The lookup result is compared by identity with the NO_CONTROLLER sentinel; with
		// buildIfNot false, that sentinel is returned unchanged.
		if(buildIfNot && downloadController == DownloadController.NO_CONTROLLER){
			downloadController = DownloadInfoDBOperation.executeDownloadExercise(App.getApplication(), dlInfo, userId, dlInfo.getTrainId(), dlInfo.getCourseId(), dlInfo.getCatalogId());
		}
		return downloadController;
	}

	private static DownloadBytesAndStatusWapper generateDownloadStatus(DownloadInfo dlInfo) {
		String extra = dlInfo.getExtraInfo();
		int[] data = ExerciseDownloadInfoParser.parseExtraInfo(extra);
		// Example: "3/10" parses to [3, 10] and gives (3, 10, status); "x/10" parses to [0, 10];
		// null or a single value like "5" falls back to (0, 0, status).
		return data != null && data.length >= 2? new DownloadBytesAndStatusWapper(data[0], data[1], dlInfo.getDownloadStatus())
		: new DownloadBytesAndStatusWapper(0, 0, dlInfo.getDownloadStatus());
	}

	/**
	 * Returning true means skip the operation, which happens only for a null array.
	 */
	private static boolean checkDownloadInfos(
			DownloadInfo[] dlInfos) {
		if (dlInfos == null) {
			return true;
		}
		return false;
	}

	private static DownloadManagerPro getDownloadManager() {
		// The manager is resolved from the application context on every call.
		return DownloadManagerPro.getInstance(App.getApplication());
	}
}
