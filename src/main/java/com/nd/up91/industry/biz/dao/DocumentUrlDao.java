package com.nd.up91.industry.biz.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.DocInfoEntry;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.util.List;

public class DocumentUrlDao {
	
	private String trainId;
	private String courseId;
	private String docId;
	
	public DocumentUrlDao(String trainId,String courseId,String docId) {
		this.trainId=trainId;
		this.courseId=courseId;
		this.docId=docId;
	}
	
	public DocInfoEntry remote() throws BizException {
		String cmd = String.format(Protocol.Commands.DOWNLOAD_DOCUMENT, trainId, courseId);
		ReqWrapper wrap=new ReqWrapper().setCommand(cmd).addParam("documentId", docId);
		return (DocInfoEntry) AppClient.INSTANCE.doRequest(wrap, DocInfoEntry.class);
	}

	public DocInfoEntry getFromLocal(Context context){
		DocInfoEntry docInfoEntry=null;
		String selection=SelectionUtil.getSelectionByColumns(IndustryEduContent.DBDocUrl.Columns.TRAIN_ID.getName(),
				IndustryEduContent.DBDocUrl.Columns.COURSE_ID.getName(),
				IndustryEduContent.DBDocUrl.Columns.DOC_ID.getName());
		String [] selectionArgs=new String[]{trainId,courseId,docId};
		Cursor c=DaoHelper.query(context, IndustryEduContent.DBDocUrl.CONTENT_URI, IndustryEduContent.DBDocUrl.PROJECTION, selection, selectionArgs);
		// Only the first matching row is read; c is assumed non-null here, unlike the other DAOs.
		if(c.moveToNext()&&!c.isAfterLast()){
			docInfoEntry=new DocInfoEntry();
			docInfoEntry.setDocId(c.getString(c.getColumnIndex(IndustryEduContent.DBDocUrl.Columns.DOC_ID.getName())));
			docInfoEntry.setTrainId(c.getString(c.getColumnIndex(IndustryEduContent.DBDocUrl.Columns.TRAIN_ID.getName())));
			docInfoEntry.setCourseId(c.getString(c.getColumnIndex(IndustryEduContent.DBDocUrl.Columns.COURSE_ID.getName())));
			// FILES holds the file list as JSON and is parsed back with Gson into DocEntry
			// objects.
			String docEntryJson = c.getString(c.getColumnIndex(IndustryEduContent.DBDocUrl.Columns.FILES.getName()));
			List<DocInfoEntry.DocEntry> docEntryList = new Gson().fromJson(docEntryJson,DocInfoEntry.DocEntry.LIST_TYPE_TOKEN.getType());
			docInfoEntry.setFiles(docEntryList);
			docInfoEntry.setCount(c.getInt(c.getColumnIndex(IndustryEduContent.DBDocUrl.Columns.COUNT.getName())));
		}
		c.close();
		return docInfoEntry;
	}
	
	public void update(Context context,DocInfoEntry docInfoEntry){
		String selection=SelectionUtil.getSelectionByColumns(
				IndustryEduContent.DBDocUrl.Columns.TRAIN_ID.getName(),
				IndustryEduContent.DBDocUrl.Columns.COURSE_ID.getName(),
				IndustryEduContent.DBDocUrl.Columns.DOC_ID.getName());
		String [] selectionArgs=new String[]{trainId,courseId,docId};
		ContentValues val=docInfoEntry.toContentValues(trainId, courseId, docId);
		// Upsert by train, course and doc id, so one row per document.
		DaoHelper.updateOperation(context, IndustryEduContent.DBDocUrl.CONTENT_URI,
				IndustryEduContent.DBDocUrl.PROJECTION, selection, selectionArgs, val);
	}
}
