package com.nd.up91.industry.biz.dao;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;

import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.Exam;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.util.ArrayList;
import java.util.List;

public class ExamDao {
	
	private String mTrainId;
	private String mUserId;
	
	public ExamDao(String trainId, String userId) {
		mTrainId = trainId;
		mUserId = userId;
	}
	
	/**
	 * 从服务器获取考试数据
	 * @throws BizException 
	 * @return 考试列表
	 */
	public List<Exam> remoteList() throws BizException {
		String cmd = String.format(Protocol.Commands.EXAM_LIST, mTrainId);
		ReqWrapper req = new ReqWrapper()
		.setCommand(cmd);
		
		return (List<Exam>)AppClient.INSTANCE.doRequest(req, Exam.LIST_TYPE_TOKEN);
	}
	

	/**
	 * 更新本地数据库
	 * @param ctx
	 * @param examList
	 */
	public void updateList(Context ctx, List<Exam> examList) {    	
		ContentResolver resolver = ctx.getContentResolver();
		String whereClause = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBExam.Columns.TRAIN_ID.getName(),
				IndustryEduContent.DBExam.Columns.USER_ID.getName());
		// Runs the delete right away, outside the insert batch; if the batch then fails, the exams
		// for this train and user stay deleted.
		resolver.delete(IndustryEduContent.DBExam.CONTENT_URI, whereClause, new String[]{mTrainId, mUserId});
		
    	// A null list just clears the user's exams for this train.
    	if (examList != null)
    	{
    		saveList(ctx, examList);
    	}
	}


	/**
	 * All inserts go out as one batch through DaoHelper.
	 */
	private void saveList(Context ctx, List<Exam> examList) {
    	ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

    	for (Exam exam : examList) {    
    		operations.add(ContentProviderOperation.newInsert(IndustryEduContent.DBExam.CONTENT_URI)
    					.withValues(exam.toContentValues(mTrainId, mUserId))
    					.build());
		}
    	DaoHelper.applyOperations(ctx, operations);
	}
}
