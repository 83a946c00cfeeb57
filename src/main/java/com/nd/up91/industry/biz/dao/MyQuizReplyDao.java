/*
 * Loads one page of replies for a single Q&A post from the server and caches them by quiz id.
 * Missing replies are added locally and existing ones are kept. The quiz id and page come from the
 * constructor. remoteList fetches a page, updateList merges it into the reply table, and clearData
 * drops every cached reply of the post.
 */
package com.nd.up91.industry.biz.dao;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.biz.constants.Protocol.Commands;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.QuizReply;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBQuizReply;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.util.ArrayList;
import java.util.List;

public class MyQuizReplyDao {

	private int mQuizId;
	private int mPageIndex;
	private int mPageSize;
	
	public MyQuizReplyDao(int quizId, int pageIndex, int pageSize) {
		mQuizId = quizId;
		mPageIndex = pageIndex;
		mPageSize = pageSize;
	}
	
	/**
	 * The command takes no format arguments; the post and page go only as request parameters.
	 */
	public QuizReply remoteList() throws BizException {
		String cmd = String.format(Commands.DISABUSE_REPLY_LIST);
        ReqWrapper req = new ReqWrapper().setCommand(cmd);
        req.addParam("quizId", mQuizId);
        req.addParam("pageIndex", mPageIndex);
        req.addParam("pageSize", mPageSize);
        return AppClient.INSTANCE.doRequest(req, QuizReply.class);
	}
	
	/**
	 * Deletes every cached reply of mQuizId regardless of page, so it suits a full refresh before
	 * loading page one again.
	 */
	public void clearData(Context context) {
		ContentResolver cr = context.getContentResolver();
		String selection;
		String[] selectionArgs;
		selection = SelectionUtil.getSelectionByColumns(DBQuizReply.Columns.QUIZ_ID.getName());
		selectionArgs = new String[] { String.valueOf(mQuizId)};
		cr.delete(DBQuizReply.CONTENT_URI, selection, selectionArgs);
	}
	
	public void updateList(Context ctx, List<QuizReply> list) {
		// A null list returns at once; an empty list reaches applyOperations with an empty batch.
		if(list == null) return;
		ContentResolver cr = ctx.getContentResolver();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < list.size(); i++) {
			QuizReply obj = list.get(i);
			ContentProviderOperation op = saveOrUpdateOperation(cr, obj);
			if(op != null ) {
				ops.add(op);
			}
		}
		DaoHelper.applyOperations(ctx, ops);
	}

	/**
	 * Returns an insert only when no row with this quiz id and reply id exists; an existing reply
	 * yields null and is never updated. A null cursor also yields null.
	 */
	private ContentProviderOperation saveOrUpdateOperation(ContentResolver cr, QuizReply obj) {
		ContentProviderOperation op = null;
		
		String selection = SelectionUtil.getSelectionByColumns(DBQuizReply.Columns.QUIZ_ID.getName(), DBQuizReply.Columns.REPLY_ID.getName());
        String[] selectionArgs = new String[] { String.valueOf(mQuizId), String.valueOf(obj.getReplyId())};
        Cursor cursor = cr.query(DBQuizReply.CONTENT_URI, null, selection, selectionArgs, null);
        if(cursor != null){
        	try{
        		if(!cursor.moveToFirst()){
        			Builder builder = ContentProviderOperation.newInsert(DBQuizReply.CONTENT_URI);
        			// The row is keyed by mQuizId from this instance rather than by any quiz id on
        			// the reply object.
        			op = builder.withValues(obj.toContentValues(mQuizId)).build();
        		}
        	} finally {
        		cursor.close();
        	}
        }
	    return op;
	}
	
}
