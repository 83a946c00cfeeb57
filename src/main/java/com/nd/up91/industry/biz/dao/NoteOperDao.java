/*
 * Edits, deletes and adds single notes on the server. Edit and delete also update the local note
 * table by note id, and only after their server request has returned. The Context passed in the
 * constructor supplies the ContentResolver for those local writes. add writes nothing locally.
 */
package com.nd.up91.industry.biz.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.biz.constants.Protocol.Commands;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.NoteCreate;
import com.nd.up91.industry.biz.model.NoteEdit;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.helper.PostContentValidator;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBNote;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoteOperDao {

	private Context mContext;
	
	public NoteOperDao(Context context) {
		mContext = context;
	}
	
	/**
	 * If validation or the request throws, updateNote is never reached, so the cached note keeps
	 * its old content and time.
	 */
	public NoteEdit edit(String trainId, String courseId, String noteId, String content) throws BizException {
		// 提交前客户端进行校验
		PostContentValidator.INSTANCE.checkEditContent(content);
		String cmd = String.format(Commands.NOTE_EDIT, trainId, courseId);
        ReqWrapper req = new ReqWrapper().setCommand(cmd);
        req.addParam("content", content);
        req.addParam("noteId", noteId);
        req.setWorkOffline(true);
        
        NoteEdit noteEdit = AppClient.INSTANCE.doRequest(req, NoteEdit.class);
        
        updateNote(noteId, content);
        
        return noteEdit;
	}
	
	/**
	 * Matches by note id alone, across all trains and courses, and sets the publish time to the
	 * device's local clock formatted to the second rather than to a time returned by the server.
	 */
	private void updateNote(String noteId, String content) {
		
		ContentResolver cr = mContext.getContentResolver();
		String selection = SelectionUtil.getSelectionByColumns(DBNote.Columns.NOTE_ID.getName());
		
		ContentValues values = new ContentValues();
		values.put(DBNote.Columns.CONTENT.getName(), content);		// 更新编辑后的内容
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		values.put(DBNote.Columns.PUB_TIME.getName(), df.format(new Date()));	// 更新发布时间
		
		cr.update(DBNote.CONTENT_URI, values, selection, new String[] {noteId});
	}
	
	
	/**
	 * The local row is removed only when doRequest returns; if it throws BizException the cached
	 * note stays.
	 */
	public NoteEdit delete(String trainId, String courseId, String noteId) throws BizException {
		
		String cmd = String.format(Commands.NOTE_REMOVE, trainId, courseId);
        ReqWrapper req = new ReqWrapper().setCommand(cmd);
        req.addParam("noteId", noteId);
        
        NoteEdit noteEdit = AppClient.INSTANCE.doRequest(req, NoteEdit.class);
        
        ContentResolver cr = mContext.getContentResolver();
        String selection = SelectionUtil.getSelectionByColumns(DBNote.Columns.NOTE_ID.getName());
        cr.delete(DBNote.CONTENT_URI, selection, new String[]{noteId});
        
        return noteEdit;
	}
	
	/**
	 * Unlike edit and NoteCreateDao.create, this path neither validates the content nor sets the
	 * offline flag, and it caches nothing.
	 */
	public NoteCreate add(String trainId, String courseId, String catalogId, String content) throws BizException {
		String cmd = String.format(Commands.NOTE_ADD, trainId, courseId);
        ReqWrapper req = new ReqWrapper().setCommand(cmd);
        req.addParam("catalogId", catalogId);
        req.addParam("content", content);
        return AppClient.INSTANCE.doRequest(req, NoteCreate.class);
	}
}
