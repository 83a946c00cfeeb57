/*
 * Counts the current training's unfinished downloads by querying the download-info content
 * provider. A failed query is logged and gives zero, and the cursor is closed in every case.
 */
package com.nd.up91.industry.view.helper;

import android.content.ContentResolver;
import android.database.Cursor;

import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

public class DownloaderHelper {
	
	public static int getCurrentTrainDownloadCount(ContentResolver resolver){
		int count = 0;
		Cursor cursor = null;
		
		if(resolver != null){
			try {
				// The selection arguments follow the order of the column names: "0" for the
				// finished flag, then the current train id. A null resolver or a thrown exception
				// leaves the count at 0.
				cursor = resolver.query(IndustryEduContent.DBDownloadInfo.CONTENT_URI, 
						IndustryEduContent.DBDownloadInfo.PROJECTION, SelectionUtil.getSelectionByColumns
						(IndustryEduContent.DBDownloadInfo.Columns.IS_FINISHED.getName(), IndustryEduContent.DBDownloadInfo.Columns.TRAIN_ID.getName()), 
						new String[]{"0", TrainDao.getCurrTrain().getId()}, null);
				if(cursor != null){
					count = cursor.getCount();	
				}
			} catch (Exception e) {
				Ln.e(e);
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
		}
		
		return count;
	}
}
