/*
 * Writes download records to the content provider as one batch, and also starts the downloads that
 * newly inserted records describe. createRequest copies the records and a DBOperation into a
 * Request, and execute reads them back and queues one ContentProviderOperation per record. For
 * INSERT, each record is first looked up: an existing row is updated in place, while a new record
 * starts an exercise download or a DownloadManagerPro download before its insert is queued. UPDATE
 * and DELETE match rows by user, train, resource id and resource type.
 */
package com.nd.up91.industry.biz.operation;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;

import com.nd.up91.core.base.App;
import com.nd.up91.core.datadroid.base.Priority;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.core.sdcard.SdCardStatus;
import com.nd.up91.core.util.Ln;
import com.nd.up91.downloadcenter.provider.DownloadManagerPro;
import com.nd.up91.downloadcenter.provider.DownloadStopedException;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.model.ResourceType;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBDownloadInfo;
import com.nd.up91.industry.data.provider.helper.DBOperation;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.view.study.module.ExerciseRequireImpl;
import com.nd.up91.industry.view.study.util.ResourceDownloadExecutor;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.common.DownloadController;
import com.nd.up91.module.exercise.common.ExerciseInfo;
import com.nd.up91.module.exercise.domain.model.Serial;

import java.util.ArrayList;

public class DownloadInfoDBOperation extends BaseOperation {

	/**
	 * The four columns are in this order: user, train, resource id, resource type. getWhereArgs
	 * returns its values in the same order, so the two must change together.
	 */
	private final static String DELETE_SELECTION = SelectionUtil
			.getSelectionByColumns(DBDownloadInfo.Columns.USER_ID.getName(),
					DBDownloadInfo.Columns.TRAIN_ID.getName(),
					DBDownloadInfo.Columns.RESOURSE_ID.getName(),
					DBDownloadInfo.Columns.RESOURCE_TYPE.getName());

	private final static String UPDATE_SELECTION = DELETE_SELECTION;

	static {
		OperationRegistry
				.registerOperation(REQUEST_DBDOWNLOADINFO_OPERATION,
						DownloadInfoDBOperation.class);
	}

	/**
	 * The varargs may be empty, which gives an empty list and so an empty batch in execute. Every
	 * request built here gets IMMEDIATE priority and has the memory cache enabled.
	 */
	public static Request createRequest(DBOperation dbOperation,
			DownloadInfo... downloadInfos) {
		// 转换成可被Request序列化的ArrayList形式
		ArrayList<DownloadInfo> downloadInfoArraayList = new ArrayList<DownloadInfo>();
		for (DownloadInfo downloadInfo : downloadInfos) {
			downloadInfoArraayList.add(downloadInfo);
		}
		final Request request = new Request(REQUEST_DBDOWNLOADINFO_OPERATION);
		request.put("downloadInfo", downloadInfoArraayList);
		request.put("dbOperation", dbOperation);
		request.setPriority(Priority.IMMEDIATE);
		request.setMemoryCacheEnabled(true);
		return request;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Bundle execute(Context context, Request request)
			throws ConnectionException, DataException, CustomRequestException {

		ArrayList<DownloadInfo> downloadInfoArraayList = (ArrayList<DownloadInfo>) request
				.getSerializable("downloadInfo");
		DBOperation dbOperation = (DBOperation) request
				.getSerializable("dbOperation");
		int downloadInfoSize = downloadInfoArraayList.size();
		if (downloadInfoSize < 0) {
			Ln.e("downloadInfoSize < 0");
			return null;
		}

		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		switch (dbOperation) {
		case INSERT:
			ArrayList<DownloadInfo> downloadInfoFilteredList = new ArrayList<DownloadInfo>();

			for (DownloadInfo downloadInfo : downloadInfoArraayList) {

				// Looks for an existing row for this record and the signed-in user, matching on
				// resource id, resource type code, user id, train id and course id. Course id is
				// part of this match but not of DELETE_SELECTION.
				Cursor cursor = context.getContentResolver().query(
						DBDownloadInfo.CONTENT_URI,
						new String[] { DBDownloadInfo.Columns.DOWNLOAD_MANAGER_ID
								.getName() },

						SelectionUtil.getSelectionByColumns(
								DBDownloadInfo.Columns.RESOURSE_ID.getName(),
								DBDownloadInfo.Columns.RESOURCE_TYPE.getName(),
								DBDownloadInfo.Columns.USER_ID.getName(),
								DBDownloadInfo.Columns.TRAIN_ID.getName(),
								DBDownloadInfo.Columns.COURSE_ID.getName()),

						new String[] {
								downloadInfo.getResourceId(),
								String.valueOf(downloadInfo.getResourceType().getCode()),
								String.valueOf(AuthProvider.INSTANCE.getUserId()), 
								downloadInfo.getTrainId(),
								downloadInfo.getCourseId() },
						null);

				// For an existing row, its values are overwritten by a direct update outside the
				// batch, using the same five-column match as the query.
				if (cursor != null && cursor.getCount() > 0) {
					// 数据库中已存在，不需要新增
					 context.getContentResolver().update(
					 			DBDownloadInfo.CONTENT_URI,
					 			downloadInfo.toContentValues(),
					 			SelectionUtil.getSelectionByColumns(DBDownloadInfo.Columns.RESOURSE_ID.getName(),
					 			DBDownloadInfo.Columns.RESOURCE_TYPE.getName(),
					 			DBDownloadInfo.Columns.USER_ID.getName(),
					 			DBDownloadInfo.Columns.TRAIN_ID.getName(),
					 			DBDownloadInfo.Columns.COURSE_ID.getName()),
					 			new String[] {downloadInfo.getResourceId(), 
					 					String.valueOf(downloadInfo.getResourceType().getCode()),
					 					String.valueOf(AuthProvider.INSTANCE.getUserId()), 
					 					downloadInfo.getTrainId(), 
					 					downloadInfo.getCourseId()});
					cursor.close();

					// 如果插入的列表中只有一个元素，说明是单次插入操作。恢复下载状态，更新下载链接
					if (downloadInfoArraayList.size() == 1) {
						// For a request with a single record, the stored download is pointed at
						// the record's current URL and resumed. execute then returns at once, so
						// nothing below runs and no batch is applied. With two or more records, an
						// existing row is only updated and then skipped.
						DownloadManagerPro.getInstance(App.getApplication())
								.updateDownloadUrl(context,
										downloadInfo.getDownloaderId(),
										downloadInfo.getDownloadUrl());
						DownloadManagerPro.getInstance(App.getApplication())
								.resumeDownload(downloadInfo.getDownloaderId());
						return null;
					}
				} else {
					if (cursor != null) {
						cursor.close();
					}
					downloadInfoFilteredList.add(downloadInfo);
				}
			}

			try {
				String userId = String.valueOf(AuthProvider.INSTANCE
						.getUserId());
				// A DownloadStopedException from any record ends this loop. The inserts already
				// queued for earlier records are still applied by applyBatch below, and later
				// records get none.
				for (DownloadInfo downloadInfo : downloadInfoFilteredList) {
					ResourceType resourceType = downloadInfo.getResourceType();
					// 根据分类作不同的下载操作
					switch (resourceType) {
					case EXAM:
					case PAPER:
						// 根据考试和做题模块所提供的接口进行开始下载
						String catalogId = downloadInfo.getCatalogId();
						String trainId = downloadInfo.getTrainId();
						String courseId = downloadInfo.getCourseId();
						// The returned controller is not kept. Progress reaches the database
						// through the ExerciseDownloadListener attached inside
						// executeDownloadExercise.
						executeDownloadExercise(context, downloadInfo, userId,
								trainId, courseId, catalogId);
						break;
					case DOCUMENT:
					case VIDEO:
						// The new download id is stored on the record before toContentValues is
						// called below, so the inserted row carries it.
						long downloaderId = DownloadManagerPro
								.getInstance(App.getApplication())
								.createAndStartDownload(App.getApplication(),
										downloadInfo.getDownloadUrl(),
										SdCardStatus.getDefaulstCacheDirInSdCard(),
										downloadInfo.getTitle(),
										downloadInfo.isStartDirectly());
						downloadInfo.setDownloaderId(downloaderId);
						break;
					// Records of any other type get a database row but no download.
					default:
						break;
					}
					// add to database
					operationList
							.add(ContentProviderOperation
									.newInsert(DBDownloadInfo.CONTENT_URI)
									.withValues(downloadInfo.toContentValues())
									.build());
				}
			} catch (DownloadStopedException e) {
				e.printStackTrace();
			}

			break;
		case UPDATE:
			for (DownloadInfo downloadInfo : downloadInfoArraayList) {
				// Uses toUpdateContentValues rather than toContentValues. When getWhereArgs
				// rejects a record, it logs and returns null as the selection arguments.
				operationList.add(ContentProviderOperation
						.newUpdate(DBDownloadInfo.CONTENT_URI)
						.withSelection(UPDATE_SELECTION,
								getWhereArgs(downloadInfo))
						.withValues(downloadInfo.toUpdateContentValues())
						.build());
			}
			break;
		case DELETE:
			for (DownloadInfo downloadInfo : downloadInfoArraayList) {
				operationList.add(ContentProviderOperation
						.newDelete(DBDownloadInfo.CONTENT_URI)
						.withSelection(DELETE_SELECTION,
								getWhereArgs(downloadInfo)).build());
			}
			break;
		}

		try {
			// All queued operations go to the provider in one applyBatch call. On either
			// exception, every record of the request is passed to
			// ResourceDownloadExecutor.removeTask, including records whose downloads were started
			// above.
			context.getContentResolver().applyBatch("com.nd.up91.industry.p88.IndustryEduProvider",
					operationList);
		} catch (RemoteException e) {
			e.printStackTrace();
			ResourceDownloadExecutor.removeTask(downloadInfoArraayList);
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			ResourceDownloadExecutor.removeTask(downloadInfoArraayList);
		}

		return null;
	}

	/**
	 * 启动下载习题包
	 * 
	 * @param cxt
	 * @param downloadInfo
	 * @return 下载控制器，未能创建下载任务时为null
	 */
	public static DownloadController executeDownloadExercise(final Context cxt,
			DownloadInfo downloadInfo, String userId, String trainId,
			String courseId, String catalogId) {
		// The exercise module gets the app id, API base URL and platform code from Config,
		// together with the ids passed in and the record's parent title.
		ExerciseInfo exerciseInfo = new ExerciseInfo.Builder()
				.setPid(Config.APP_ID).setTrainId(trainId).setCourseId(courseId)
				.setParentTitle(downloadInfo.getParentTitle())
				.setBaseUrl(Config.RAW_API).setPlatCode(Config.PLAT_CODE)
				.setUserId(userId).create();

		// The listener holds this same DownloadInfo object and writes its progress and status back
		// to the database as the download runs.
		ExerciseDownloadListener listener = new ExerciseDownloadListener(
				downloadInfo);
		// ExerciseManager.from is called before the task is created; its return value is not used.
		ExerciseManager.from(cxt);
		DownloadController exerciseDownloadTask = ExerciseManager.createExerciseDownloadTask(
				new ExerciseRequireImpl(exerciseInfo),
				new Serial(
						0,
						catalogId,
						downloadInfo.getResourceId(),
						downloadInfo.getResourceType()
								.getExerciseType()), // 考试 or 习题
				listener);
		// A null task means no download was created; it is returned as it is, without start.
		if (exerciseDownloadTask != null) {
			exerciseDownloadTask.start(cxt);
		}
		return exerciseDownloadTask;
	}

	/**
	 * Returns the values for DELETE_SELECTION and UPDATE_SELECTION. It logs and returns null when
	 * the record, or its train id, resource id or resource type, is null. For example, user 42
	 * with train t1 and resource r9 of type code 3 gives {"42", "t1", "r9", "3"}.
	 */
	public static String[] getWhereArgs(DownloadInfo downloadInfo) {
		String[] args = null;
		if (downloadInfo == null || downloadInfo.getTrainId() == null
				|| downloadInfo.getResourceId() == null
				|| downloadInfo.getResourceType() == null) {
			Ln.e("downloadInfo is illegal");
		} else {
			args = new String[] {
					String.valueOf(AuthProvider.INSTANCE.getUserId()),
					downloadInfo.getTrainId(), downloadInfo.getResourceId(),
					String.valueOf(downloadInfo.getResourceType().getCode()) };
		}
		return args;
	}
}
