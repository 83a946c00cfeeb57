/*
 * Fetches subtitle metadata for a video in the background, then starts downloading the default
 * subtitle file into a "subtitle" folder in the SD-card cache. It records the target path in the
 * local video-subtitle table, keyed by train id and video id. cacheSubtitleStart drives the fetch,
 * and its success handler picks the file, starts the download and writes the row through
 * saveOrupdateSubtitleInfo. getSubtitleFromLocal reads that record back later.
 */
package com.nd.up91.industry.biz.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.nd.up91.core.base.App;
import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.sdcard.SdCardStatus;
import com.nd.up91.industry.biz.model.VideoSubTitle;
import com.nd.up91.industry.biz.model.VideoSubtitleCache;
import com.nd.up91.industry.biz.operation.GetVideoSubtitleOpration;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBVideoSubtitle;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.view.video.resource.SubTitleDownloadTask;

import java.io.File;

/**
 * 获取视频字幕信息<br>
 * 并缓存相关字幕到本地<br>
 * */
public class SubtitleDao {
	
	
	private static final String TAG = SubtitleDao.class.getSimpleName();

	public SubtitleDao() {
	}
	
	
	/**
	 * Returns immediately: the fetch runs in a SafeAsyncTask, and its result is handled in
	 * onSuccess or onException.
	 */
	public void cacheSubtitleStart(final String trainId, final String videoId) {
		
		new SafeAsyncTask<Bundle>() {

			@Override
			public Bundle call() throws Exception {
				Request req = GetVideoSubtitleOpration.createRequest(trainId, videoId);
				Bundle data = null;
				// Exceptions from the operation are caught here, so onSuccess receives a null
				// Bundle rather than onException being called for them.
				try {
					data = new GetVideoSubtitleOpration().execute(App.getApplication(), req);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onSuccess(Bundle data) throws Exception {
				super.onSuccess(data);
				// A null Bundle, such as one left by a caught failure above, ends the handler
				// without touching files or the database.
				if (null == data) {
					return;
				}
				
				VideoSubTitle videoInfo = (VideoSubTitle)data.getSerializable("videoInfoSubtitle");
				
				if (null == videoInfo) {
					saveError();
					return;
				}
				
				// Only the first subtitle that is flagged default and has a URL is cached, because
				// the loop breaks after it. If there is no such subtitle, nothing is stored.
				for ( VideoSubTitle.IndustrySubTitle subtitle : videoInfo.getSubTitles()) {
					if ( subtitle.isDefault() && subtitle.getUrl() != null) {
						String url = subtitle.getUrl();
						String fileName = getFileName(url);
						
						File targetDir = new File(SdCardStatus.getDefaulstCacheDirInSdCard() + File.separator + "subtitle");
						// If the folder is missing and cannot be created, the handler logs and
						// stops before any download or database write.
						if ( !targetDir.exists() ) {
							if ( !targetDir.mkdirs() ) {
								Log.e(TAG, "create dir failed:[" + targetDir.getAbsolutePath() + "]");
								return;
							}
						}
						
						File cacheFilePath = new File(targetDir.getAbsolutePath() + File.separator + fileName);
						
						SubTitleDownloadTask downloadTask = new SubTitleDownloadTask(url, cacheFilePath);
						// The download is started and not awaited, so the database row written
						// next can point to a file that is still being written.
						downloadTask.execute(new String[0]);
						saveOrupdateSubtitleInfo(trainId , videoId, cacheFilePath);
						break;
					}
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				Log.d("TAG", "error:"+e.toString());
				saveError();
			}
		}.execute();
		
	}
	
	/**
	 * Queries by train and video id: an existing row gets its path updated, otherwise a new row is
	 * inserted. Repeated calls for the same pair therefore keep one row through this method.
	 */
	private void saveOrupdateSubtitleInfo( String trainId, String videoId,  File cacheFilePath){
		
		ContentResolver appCr = App.getApplication().getContentResolver();
		
		String selection = SelectionUtil.getSelectionByColumns( DBVideoSubtitle.Columns.TRAIN_ID.getName(), 
					DBVideoSubtitle.Columns.VIDEO_ID.getName());
		
		ContentValues values = new ContentValues();
		
		Cursor cur = appCr.query(DBVideoSubtitle.CONTENT_URI, DBVideoSubtitle.PROJECTION, selection, new String[] { trainId, videoId}, null);
		
		if ( cur.moveToFirst() &&  !cur.isAfterLast() ) {
			values.put(DBVideoSubtitle.Columns.TRAIN_ID.getName(), trainId);
			values.put(DBVideoSubtitle.Columns.VIDEO_ID.getName(), videoId);
			values.put(DBVideoSubtitle.Columns.FILE_PATH.getName(), cacheFilePath.getAbsolutePath());
			appCr.update(DBVideoSubtitle.CONTENT_URI, values, selection, new String[] { trainId, videoId   });
			
			if (!cur.isClosed()) {
				cur.close();
			}
			Log.i(TAG, "update subtitle info:[" + cacheFilePath.getAbsolutePath() + "] succesful!");
		} else {
			
			values.put(DBVideoSubtitle.Columns.TRAIN_ID.getName(), trainId);
			values.put(DBVideoSubtitle.Columns.VIDEO_ID.getName(), videoId);
			values.put(DBVideoSubtitle.Columns.FILE_PATH.getName(), cacheFilePath.getAbsolutePath());
			appCr.insert(DBVideoSubtitle.CONTENT_URI, values);
			cur.close();
			
			Log.i(TAG, "save subtitle info:[" + cacheFilePath.getAbsolutePath() + "] succesful!");
		}
	}
	
	/**
	 * Returns the last path segment of the URL, ignoring one trailing slash, so "a/b/c.srt/" gives
	 * "c.srt". With no slash at all, lastIndexOf gives -1 and the whole string is returned.
	 */
	private String getFileName(String url) {
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url.substring(url.lastIndexOf("/") + 1);
	}

	
	private void saveError() {
		
	}
	
	/**
	 * Returns the cached record for the train and video, or null when no row matches. Columns are
	 * found by name, and only the first matching row is read. The file at the stored path may not
	 * be complete yet, since the path is recorded when the download starts.
	 */
	public VideoSubtitleCache getSubtitleFromLocal(String trainId, String videoId) {
		
		VideoSubtitleCache subCache = null;
		
		ContentResolver appCr = App.getApplication().getContentResolver();
		
		String selection = SelectionUtil.getSelectionByColumns( DBVideoSubtitle.Columns.TRAIN_ID.getName(), 
				DBVideoSubtitle.Columns.VIDEO_ID.getName());
		
		Cursor cur = appCr.query(DBVideoSubtitle.CONTENT_URI, DBVideoSubtitle.PROJECTION, selection, new String[] { trainId, videoId}, null);
		
		if ( cur.moveToFirst() &&  !cur.isAfterLast() ) {
			subCache = new VideoSubtitleCache();
			subCache.setTrainId( cur.getString(cur.getColumnIndex(DBVideoSubtitle.Columns.TRAIN_ID.getName())) );
			subCache.setVideoId(cur.getString(cur.getColumnIndex(DBVideoSubtitle.Columns.VIDEO_ID.getName())));
			subCache.setSubtitlePath(cur.getString(cur.getColumnIndex(DBVideoSubtitle.Columns.FILE_PATH.getName())));
		}
		cur.close();
		
		return subCache;
	}
	
}
