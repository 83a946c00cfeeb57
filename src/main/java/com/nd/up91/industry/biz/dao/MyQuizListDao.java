/*
 * Fetches one page of course Q&A posts from the server and mirrors it into the local quiz-list
 * table. The table is scoped by train, course and quiz type. Each instance is fixed to one train,
 * course, quiz type and page through its constructor, and every method reads those fields. A
 * caller normally runs remoteList and then either clearAndInsertList, to replace the cached list,
 * or updateList, to merge a page into it. updateReplyCount patches a single post's reply count in
 * place.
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
import com.nd.up91.industry.biz.model.QuizInfo;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBQuizList;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one query scope; the page fields are used only by remoteList, while the train, course and
 * type fields also select which cached rows each local operation touches.
 */
public class MyQuizListDao {
	
	/**
	 * The three values are sent unchanged as the quizType parameter and stored in the QUIZ_TYPE
	 * column, so cached lists for different types never overwrite each other.
	 */
	public static final int QUIZ_TYPE_ALL = 0;// 所有帖子
	public static final int QUIZ_TYPE_USER = 1;// 我的帖子
    public static final int QUIZ_TYPE_FREQUENTLY = 2; //常见问题
	
	private String mTrainId;
	private String mCourseId;
	private int mPageIndex;
	private int mPageSize;
    private int mQuizType;
	
	public MyQuizListDao(String trainId, String courseId, int quizType, int pageIndex, int pageSize) {
		mTrainId = trainId;
		mCourseId = courseId;
		mPageIndex = pageIndex;
		mPageSize = pageSize;
        mQuizType = quizType;
	}
	
	/**
	 * Only QUIZ_TYPE_USER switches to the per-user command; QUIZ_TYPE_ALL (0) and
	 * QUIZ_TYPE_FREQUENTLY (2) both use the general list command and differ only in the quizType
	 * parameter. Both commands are formatted with mTrainId. A failed request surfaces as the
	 * declared BizException.
	 */
	public QuizInfo remoteList() throws BizException {
		String cmd;
        if (mQuizType == QUIZ_TYPE_USER) {
        	cmd = String.format(Commands.DISABUSE_MY_LIST_V3, mTrainId);
        } else {
        	cmd = String.format(Commands.DISABUSE_LIST_V3, mTrainId);
        }
        ReqWrapper req = new ReqWrapper().setCommand(cmd);
        req.addParam("courseId", mCourseId);
        
        // quizType is sent even when it already picked the per-user command, so the server always
        // receives all four paging and filter parameters.
        req.addParam("quizType", mQuizType);
        req.addParam("pageIndex", mPageIndex);
        req.addParam("pageSize", mPageSize);
        return AppClient.INSTANCE.doRequest(req, QuizInfo.class);
	}
	
	/**
	 * 清除现有数据
	 */
	private void clear(Context context) {
		ContentResolver cr = context.getContentResolver();
		String selection;
		String[] selectionArgs;
		// A course id of null or "0" widens the delete to every course: with type 2 only TRAIN_ID
		// and QUIZ_TYPE are matched, so all type-2 rows of the current train go. Any other course
		// id adds COURSE_ID to the match.
		if (mCourseId == null || mCourseId.equals("0")) {
			selection = SelectionUtil.getSelectionByColumns(DBQuizList.Columns.TRAIN_ID.getName(),
                    DBQuizList.Columns.QUIZ_TYPE.getName());
			// The train id here comes from TrainDao's current train, not from mTrainId, so the
			// rows cleared are the current train's rows.
			selectionArgs = new String[] { TrainDao.getCurrTrain().getId(), String.valueOf(mQuizType) };
		} else {
			selection = SelectionUtil.getSelectionByColumns(DBQuizList.Columns.TRAIN_ID.getName(),
					DBQuizList.Columns.COURSE_ID.getName(), DBQuizList.Columns.QUIZ_TYPE.getName());
			selectionArgs = new String[] { TrainDao.getCurrTrain().getId(), mCourseId, String.valueOf(mQuizType) };
		}
		cr.delete(DBQuizList.CONTENT_URI, selection, selectionArgs);
	}

    @Deprecated
	public void clearData(Context ctx, List<QuizInfo> list) {
		clear(ctx);
	}
	
	/**
	 * 清除现有数据并插入新的数据
	 * @param ctx
	 * @param list
	 */
	public void clearAndInsertList(Context ctx, List<QuizInfo> list) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		
		String selection;
		String[] selectionArgs;
		// Same scope rule as clear: a null or "0" course clears the whole train for this quiz type
		// before the inserts.
		if (mCourseId == null || mCourseId.equals("0")) {
			selection = SelectionUtil.getSelectionByColumns(DBQuizList.Columns.TRAIN_ID.getName(),
					DBQuizList.Columns.QUIZ_TYPE.getName());
			selectionArgs = new String[] { TrainDao.getCurrTrain().getId(), String.valueOf(mQuizType) };
		} else {
			selection = SelectionUtil.getSelectionByColumns(DBQuizList.Columns.TRAIN_ID.getName(),
					DBQuizList.Columns.COURSE_ID.getName(), DBQuizList.Columns.QUIZ_TYPE.getName());
			selectionArgs = new String[] { TrainDao.getCurrTrain().getId(), mCourseId, String.valueOf(mQuizType) };
		}
		Builder builder = ContentProviderOperation.newDelete(DBQuizList.CONTENT_URI).withSelection(selection, selectionArgs);
		// The delete is queued first so that it runs before the inserts in the same batch and
		// cannot remove the rows this call adds.
		ops.add(builder.build());
		// A null list still applies the delete, leaving the scope empty.
		if (list != null) {
			for (QuizInfo info : list) {
				builder = ContentProviderOperation.newInsert(DBQuizList.CONTENT_URI);
				// Inserted rows are tagged with mTrainId and mQuizType, so they fall under the
				// same type filter that later clears and merges use.
				ContentProviderOperation op = builder.withValues(info.toContentValues(mTrainId, mQuizType)).build();
				if(op != null) {
					ops.add(op);
				}
			}
		}
		DaoHelper.applyOperations(ctx, ops);
	}
	
	/**
	 * 当加载更多或者刷新的时候，更新
	 * @param ctx
	 * @param list
	 */
	public void updateList(Context ctx, List<QuizInfo> list) {
		// A null page changes nothing, unlike clearAndInsertList, which would still clear the
		// scope.
		if(list == null) return;
		ContentResolver cr = ctx.getContentResolver();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Each lookup reads the table as it was before this batch, so two entries with the same
		// quiz id in one page both become inserts when no row exists yet.
		for (int i = 0; i < list.size(); i++) {
			QuizInfo obj = list.get(i);
			ContentProviderOperation op = saveOrUpdateOperation(cr, obj);
			if(op != null ) {
				ops.add(op);
			}
		}
		
		DaoHelper.applyOperations(ctx, ops);
	}

	/**
	 * Identifies a cached post by train, quiz id and quiz type, so the same quiz cached under
	 * another type is a separate row and is left untouched.
	 */
	private ContentProviderOperation saveOrUpdateOperation(ContentResolver cr, QuizInfo obj) {
		
		String selection = SelectionUtil.getSelectionByColumns(DBQuizList.Columns.TRAIN_ID.getName(), DBQuizList.Columns.QUIZ_ID.getName(), DBQuizList.Columns.QUIZ_TYPE.getName());
        String[] selectionArgs = new String[] {mTrainId, String.valueOf(obj.getQuizId()), String.valueOf(mQuizType)};
        return doSaveOrUpdateOperation(cr, obj, selection, selectionArgs);
	}
	
    /**
     * Upsert decision: if any row matches, it builds an update over the same selection; otherwise
     * it builds an insert. Either way the row gets the full content values. A null cursor yields
     * null, and the caller drops that entry.
     */
    private ContentProviderOperation doSaveOrUpdateOperation(ContentResolver cr, QuizInfo obj, String selection, String[] selectionArgs) {
        ContentProviderOperation op = null;
        Cursor cursor = cr.query(DBQuizList.CONTENT_URI, null, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                Builder builder = null;
                if (cursor.moveToFirst()) {
                    builder = ContentProviderOperation.newUpdate(DBQuizList.CONTENT_URI).withSelection(selection, selectionArgs);
                } else {
                    builder = ContentProviderOperation.newInsert(DBQuizList.CONTENT_URI);
                }
                op = builder.withValues(obj.toContentValues(mTrainId, mQuizType)).build();
            } finally {
                cursor.close();
            }
        }
        return op;
    }

    /**
     * Matches on train and quiz id only, with no quiz type, so the post's rows under every quiz
     * type receive the new reply count. One update, using the same selection, is queued for each
     * matching row. If nothing matches, an empty batch is passed on.
     */
    public void updateReplyCount(Context ctx, QuizInfo obj) {
        ContentResolver cr = ctx.getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        String selection = SelectionUtil.getSelectionByColumns(DBQuizList.Columns.TRAIN_ID.getName(), DBQuizList.Columns.QUIZ_ID.getName());
        String[] selectionArgs = new String[] {mTrainId, String.valueOf(obj.getQuizId())};
        Cursor cursor = cr.query(DBQuizList.CONTENT_URI, null, selection, selectionArgs, null);
        
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Builder builder = ContentProviderOperation.newUpdate(DBQuizList.CONTENT_URI).withSelection(selection, selectionArgs);
                        ContentProviderOperation op = builder.withValues(obj.toContentValuesWithReplyCount()).build();
                        if(op != null) {
                        	ops.add(op);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        DaoHelper.applyOperations(ctx, ops);
	}
	
}
