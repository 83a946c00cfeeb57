package com.nd.up91.industry.biz.dao;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.Catalog;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the course catalog tree from the server and mirrors it into the local catalog table, keyed
 * by train id and course id.
 */
public class CatalogDao {
	
	private String mTrainId;
	private String mCourseId;
	
	public CatalogDao(String trainId, String courseId) {
		mTrainId = trainId;
		mCourseId = courseId;
		
	}
	
	/**
	 * 从服务器获取课程目录树
	 * @throws BizException 
	 * @return 课程目录
	 */
	public List<Catalog> remoteList() throws BizException {
		String cmd = String.format(Protocol.Commands.CATALOG_ALL, mTrainId, mCourseId);
		ReqWrapper req = new ReqWrapper()
		.setCommand(cmd)
		.addParam("videoType", Config.VIDEO_TYPE)
		.addParam("videoQuality", Config.VIDEO_QUALITY)
		.addParam("documentType", Config.DOCUMENT_TYPE)
		.addParam("Depth", 2);
		
		// The server is asked for two levels ("Depth" 2) of the tree; the media type and quality
		// params come from Config.
		return (List<Catalog>)AppClient.INSTANCE.doRequest(req, Catalog.LIST_TYPE_TOKEN);
	}
	
	/**
	 * 用新的课程目录替换本地数据库中的课程目录
	 */
	public void updateList(Context ctx, List<Catalog> catalogList) {

    	ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
    	// The delete is queued first so the batch clears this train/course's old rows before the
    	// inserts; with an empty or null list the table is simply cleared for that pair.
    	operations.add(genDeleteOperation());
    	
    	if(catalogList != null && !catalogList.isEmpty()) {
    		appendSaveOperations(operations, catalogList);
    	}
    	DaoHelper.applyOperations(ctx, operations);
	}
	

    private void appendSaveOperations(ArrayList<ContentProviderOperation> operations, List<Catalog> catalogList) {
    	for (int i = 0; i < catalogList.size(); i++) {
			Catalog catalog = catalogList.get(i);
			// Every row is stamped with this DAO's train and course ids, so the delete selection
			// later matches exactly these rows.
			operations.add(ContentProviderOperation.newInsert(IndustryEduContent.DBCatalog.CONTENT_URI)
						.withValues(catalog.toContentValues(mTrainId, mCourseId))
						.build());
		}
    }
    
    private ContentProviderOperation genDeleteOperation() {
    	String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBCatalog.Columns.TRAIN_ID.getName(),
    			IndustryEduContent.DBCatalog.Columns.COURSE_ID.getName());

    	return ContentProviderOperation.newDelete(IndustryEduContent.DBCatalog.CONTENT_URI)
    			.withSelection(selection, new String[]{mTrainId, mCourseId}).build();
    }
}
