/*
 * Fetches a user's notes for a train and course from the server and caches them in the note table.
 * Every local operation uses the same scope of train id, requested course id and user id, fixed in
 * the constructor. clearAndInsertData replaces that scope in one batch of operations. saveList
 * only appends to it.
 */
package com.nd.up91.industry.biz.dao;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentResolver;
import android.content.Context;

import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.biz.constants.Protocol.Commands;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.Note;
import com.nd.up91.industry.biz.model.Note.NoteItem;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBNote;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.util.ArrayList;

/**
 * Instances are scoped by constructor arguments; paging is passed per call to remoteNoteList
 * instead of stored.
 */
public class NoteDao {
	
	/** 学习项目ID */
	private String mTrainId;
	/** 课程ID */
	private String mReqCourseId;
	/** 用户ID */
	private String mUserId;
			
	public NoteDao(String trainId, String reqCourseId, String userId) {
		mTrainId = trainId;
		mReqCourseId = reqCourseId;
		mUserId = userId;
	}
	
	/**
	 * Only mReqCourseId is sent as courseId; mUserId is used only to scope local rows, never in
	 * the request.
	 */
	public Note remoteNoteList(int pageIndex, int pageSize) throws BizException {
		
		String cmd = String.format(Commands.NOTE_LIST, mTrainId);
        ReqWrapper req = new ReqWrapper().setCommand(cmd);
        req.addParam("courseId", mReqCourseId);
        req.addParam("pageIndex", pageIndex);
        req.addParam("pageSize", pageSize);
        
        Note note = AppClient.INSTANCE.doRequest(req, Note.class);
        return note;
	}
	
	@Deprecated
	public void updateListByCourse(Context ctx, Note note) {
		
		ContentResolver cr = ctx.getContentResolver();
		
		// 清理原来的所有笔记的数据
		String where = SelectionUtil.getSelectionByColumns(DBNote.Columns.TRAIN_ID.getName(), 
				DBNote.Columns.REQ_COURSE_ID.getName(), DBNote.Columns.USER_ID.getName());
		cr.delete(DBNote.CONTENT_URI, where, new String[] {mTrainId, mReqCourseId, mUserId});
		
		// With no items the scope is left cleared, which is how an empty server page empties the
		// cache.
		if(note.getNoteItems() != null && !note.getNoteItems().isEmpty()) {
			// 全部插入新的数据
			saveList(ctx, note);
		}
	}
	
	@Deprecated
	public void clearData(Context ctx) {
		ContentResolver cr = ctx.getContentResolver();
		String where = SelectionUtil.getSelectionByColumns(DBNote.Columns.TRAIN_ID.getName(), 
				DBNote.Columns.REQ_COURSE_ID.getName(), DBNote.Columns.USER_ID.getName());
		cr.delete(DBNote.CONTENT_URI, where, new String[] {mTrainId, mReqCourseId, mUserId});
	}
	
	/**
	 * The delete and inserts go through DaoHelper.applyOperations in one list, delete first, so
	 * the new rows are never caught by the delete.
	 */
	public void clearAndInsertData(Context ctx, Note note) {
		
		// 清理原来的所有笔记的数据
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		String where = SelectionUtil.getSelectionByColumns(DBNote.Columns.TRAIN_ID.getName(), 
				DBNote.Columns.REQ_COURSE_ID.getName(), DBNote.Columns.USER_ID.getName());
		String[] whereValues = new String[] {mTrainId, mReqCourseId, mUserId};
		Builder builder = ContentProviderOperation.newDelete(DBNote.CONTENT_URI).withSelection(where, whereValues);
		ops.add(builder.build());
		
		if(note.getNoteItems() != null && !note.getNoteItems().isEmpty()) {
			// 全部插入新的数据
			for (NoteItem item : note.getNoteItems()) {
				ops.add(ContentProviderOperation.newInsert(DBNote.CONTENT_URI).withValues(item.toContentValues(mTrainId, mReqCourseId, mUserId)).build());
			}
		}
		DaoHelper.applyOperations(ctx, ops);
	}
	
	public void saveList(Context ctx, Note note) {
		// Inserts without looking for existing rows, so calling it twice with the same notes
		// stores duplicates; a null or empty item list does nothing.
		if(note.getNoteItems() != null && !note.getNoteItems().isEmpty()) {
			// 全部插入新的笔记
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			for (NoteItem item : note.getNoteItems()) {
				ops.add(ContentProviderOperation.newInsert(DBNote.CONTENT_URI).withValues(item.toContentValues(mTrainId, mReqCourseId, mUserId)).build());
			}
			DaoHelper.applyOperations(ctx, ops);
		}
	}
}
