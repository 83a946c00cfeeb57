/*
 * Keeps per-user reading progress for PDF documents in two places: a remote service reached
 * through AppClient, and a local content-provider table keyed by train id, course id, document id
 * and user id. Remote reads go through getPDFInfo, and loadDocumentInfo simply forwards to it.
 * Local reads go through queryPDFInfo, which maps a row with loadFromCursor. Local writes go
 * through updateLearningInfo, which serialises with toContentValues and chooses between insert and
 * update. updateDocumentStat reports viewing time to the server, and when that report is not
 * confirmed it writes the seconds into the local row instead.
 */
package com.nd.up91.industry.biz.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.nd.up91.core.base.App;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBPDFLearnInfo;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.util.RemarkUtils;
import com.nd.up91.industry.view.video.plugins.study.ResponseEntity.ResultEntity;
import com.nd.up91.module.manager.IReaderConnectable;
import com.nd.up91.module.reader.model.LearningInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * 保存PDF学习度信息的Dao类
 * */
public class PDFLearningInfoDao extends IReaderConnectable{

	/**
	 * Carries the generic type LearningInfo so AppClient can convert the getPDFInfo response into
	 * that class.
	 */
	public static final TypeToken<LearningInfo> TYPE_TOKEN = new TypeToken<LearningInfo>(){};

	public PDFLearningInfoDao(Context mContext) {
	}

	/**
	 * Asks the server for the stored progress of one document. The train and course ids are
	 * formatted into the command, and the document id goes as a parameter. A BizException is
	 * printed and swallowed, so callers get null for a failed request rather than an exception.
	 */
	public LearningInfo getPDFInfo(String trainId, String courseId, int documentId) {
		final String command = String.format(Protocol.Commands.USER_DOCUMENT_TIME, trainId, courseId);
		ReqWrapper req = new ReqWrapper().setCommand(command);
		req.addParam("documentId", documentId);
		LearningInfo result = null;
		try {
			result = AppClient.INSTANCE.doRequest(req, TYPE_TOKEN);
		} catch (BizException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public LearningInfo loadDocumentInfo(String trainId, String courseId,
			int documentId) {
		return getPDFInfo(trainId, courseId, documentId);
	}

	@Override
	public LearningInfo loadLearningInfoFromDb(String trainId, String courseId,
			int documentId) {
		// Looks up the row for the signed-in user from AuthProvider, not for a user id passed in
		// by the caller.
		LearningInfo info = queryPDFInfo(trainId, courseId, documentId, String.valueOf(AuthProvider.INSTANCE.getUserId()));
		// With no stored row, a fresh LearningInfo for these four keys is returned. It is not
		// written to the database here, so nothing persists until updateLearningInfo runs.
		if(info == null) {
			info = new LearningInfo(trainId, courseId, documentId, String.valueOf(AuthProvider.INSTANCE.getUserId()));
		}
		return info;
	}

	@Override
	public boolean updateLearningInfo(LearningInfo learningInfo) {
		// Looks for an existing row with the same four key values to decide between insert and
		// update, so this path keeps at most one row per train, course, document and user.
		LearningInfo info = queryPDFInfo(learningInfo.getTrainId(), learningInfo.getCourseId(), learningInfo.getDocumentId(), String.valueOf( learningInfo.getUserId()));
		ContentResolver contentResolver = App.getApplication().getContentResolver();
		
		if(info == null) {
			contentResolver.insert(DBPDFLearnInfo.CONTENT_URI, toContentValues(learningInfo));
		} else {
			// The selection lists four columns, and the argument array below must give their
			// values in that same order: train, course, document, user.
			String selection = SelectionUtil.getSelectionByColumns(DBPDFLearnInfo.Columns.TRAIN_ID.getName(), DBPDFLearnInfo.Columns.COURSE_ID.getName(),
					DBPDFLearnInfo.Columns.DOCUMENT_ID.getName(), DBPDFLearnInfo.Columns.USER_ID.getName());
			
			contentResolver.update(DBPDFLearnInfo.CONTENT_URI, toContentValues(learningInfo), selection, new String[] {
					learningInfo.getTrainId(), learningInfo.getCourseId(), String.valueOf(learningInfo.getDocumentId()), learningInfo.getUserId()
			});
		}
		return false;
	}
	
	/**
	 * 查询PDF信息
	 */
	private LearningInfo queryPDFInfo(String trainId, String courseId,int documentId,String userId) {
		// Returns the first row matching train, course, document and user. It returns null when
		// nothing matches or when the query gives no cursor, and any extra matching rows are
		// ignored.
		LearningInfo learningInfo = null;
		
		ContentResolver cr = App.getApplication().getContentResolver();
		String selection = SelectionUtil.getSelectionByColumns(DBPDFLearnInfo.Columns.TRAIN_ID.getName(), DBPDFLearnInfo.Columns.COURSE_ID.getName(),
				DBPDFLearnInfo.Columns.DOCUMENT_ID.getName(), DBPDFLearnInfo.Columns.USER_ID.getName());
		Cursor cursor = cr.query(DBPDFLearnInfo.CONTENT_URI, DBPDFLearnInfo.PROJECTION, selection,
				new String[] { trainId, courseId, String.valueOf(documentId),userId }, null);
		if (cursor != null && cursor.moveToFirst()) {
			learningInfo = loadFromCursor(cursor);
		}
		// The cursor is closed whether or not it held a row, after loadFromCursor has already
		// copied the values out.
		if (cursor != null) {
			cursor.close();
		}
		return learningInfo;
	}

	@Override
	public boolean updateDocumentStat(String trainId, String courseId,
			int documentId, int seconds) {
		// Reports time spent on a document. It returns true only when the server answers with
		// success, after posting a "studyDelayCallback" event carrying the course id. In every
		// other case, including when the request throws, it stores the seconds locally and returns
		// false.
		ReqWrapper req = new ReqWrapper();
		
		req.setCommand(String.format(Protocol.Commands.STAT_DOCUMENT, trainId, courseId));
		req.addParam("documentId", documentId);
		// A task id is looked up from this train and course's catalogue and is sent only when it
		// is non-empty.
		String taskId = RemarkUtils.needTaskId(trainId, courseId, TrainTaskDao.getCatalog(trainId, courseId),
				String.valueOf(documentId));
		if (!StringUtils.isEmpty(taskId)) {
			req.addParam("taskId", taskId);
		}
        //是否离线
        req.setWorkOffline(true);
		// A zero seconds value is left out of the request entirely, but the local fallback below
		// still writes 0 into the rated-seconds column.
		if(0 != seconds) {
			req.addParam("seconds", seconds);
		}
		try {
			ResultEntity r = AppClient.INSTANCE.doRequest(req, ResultEntity.class);
			if(r.isSuccess()) {
				EventBus.postEvent("studyDelayCallback", courseId);
				return true;
			}
		} catch (BizException e) {
			e.printStackTrace();
		}
		
		// Fallback path: only the rated-seconds column of the current user's existing row changes.
		// Update never inserts, so if no row exists yet nothing is stored.
		ContentResolver appCr = App.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(DBPDFLearnInfo.Columns.RATED_SECONDS.getName(), seconds);

		String update = SelectionUtil.getSelectionByColumns(DBPDFLearnInfo.Columns.TRAIN_ID.getName(), DBPDFLearnInfo.Columns.COURSE_ID.getName(),
				DBPDFLearnInfo.Columns.DOCUMENT_ID.getName(), DBPDFLearnInfo.Columns.USER_ID.getName());
		appCr.update(DBPDFLearnInfo.CONTENT_URI, values, update, new String[] { trainId,
				courseId, String.valueOf(documentId), String.valueOf(AuthProvider.INSTANCE.getUserId())  });
		
		return false;
	}
	
	/**
	 * Copies all six fields, key columns included, so the same values serve for both the insert
	 * and the update in updateLearningInfo.
	 */
	public   ContentValues toContentValues(LearningInfo learningInfo) {
		ContentValues values = new ContentValues();
		values.put(DBPDFLearnInfo.Columns.COURSE_ID.getName(), learningInfo.getCourseId());
		values.put(DBPDFLearnInfo.Columns.DOCUMENT_ID.getName(), learningInfo.getDocumentId());
		values.put(DBPDFLearnInfo.Columns.FINISH_SECONDS.getName(), learningInfo.getFinishSeconds());
		values.put(DBPDFLearnInfo.Columns.RATED_SECONDS.getName(), learningInfo.getRatedSeconds());
		values.put(DBPDFLearnInfo.Columns.TRAIN_ID.getName(), learningInfo.getTrainId());
		values.put(DBPDFLearnInfo.Columns.USER_ID.getName(), learningInfo.getUserId());
		
		return values;
	}
	
	/**
	 * Reads each column by the fixed position its getIndex gives, not by name. The cursor's column
	 * order must therefore match those positions; queryPDFInfo supplies a cursor built with
	 * DBPDFLearnInfo.PROJECTION.
	 */
	public LearningInfo loadFromCursor(Cursor cursor) {
		LearningInfo learningInfo = new LearningInfo();
		learningInfo.setCourseId(cursor.getString(DBPDFLearnInfo.Columns.COURSE_ID.getIndex()));
		learningInfo.setDocumentId(cursor.getInt(DBPDFLearnInfo.Columns.DOCUMENT_ID.getIndex()));
		learningInfo.setFinishSeconds(cursor.getInt(DBPDFLearnInfo.Columns.FINISH_SECONDS.getIndex()));
		learningInfo.setRatedSeconds(cursor.getInt(DBPDFLearnInfo.Columns.RATED_SECONDS.getIndex()));
		learningInfo.setTrainId(cursor.getString(DBPDFLearnInfo.Columns.TRAIN_ID.getIndex()));
		learningInfo.setUserId(cursor.getString(DBPDFLearnInfo.Columns.USER_ID.getIndex()));
		return learningInfo;
	}
}
