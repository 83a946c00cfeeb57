/*
 * Rebuilds a per-resource download status map from a map of download records, on a background
 * pool, then posts a bus event so the study list can redraw. The caller owns both maps: the task
 * only reads the record map, and it clears and refills the status map under the same keys, so
 * anyone sharing that map sees the new values when the event fires.
 */
package com.nd.up91.industry.view.study.loader;

import android.content.Context;

import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.downloadcenter.provider.DownloadBytesAndStatusWapper;
import com.nd.up91.industry.base.AppThreadPools;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.view.download.DownloaderOperationHelper;
import com.nd.up91.industry.view.study.util.StudyResDownloadStatus;

import java.util.Map;
import java.util.Set;

/**
 * 查询每个资源下载的信息
 */
public class ResDownloadStatusTask extends SafeAsyncTask {
    private final Map<String, StudyResDownloadStatus> resourceDownloadStatusMap;
	private final Map<String, DownloadInfo> resourceDownloadIdMap;
    private final Context mContext;

    public ResDownloadStatusTask(Context context, final Map<String, StudyResDownloadStatus> map, final Map<String, DownloadInfo> resMap) {
    	super(AppThreadPools.BACKGROUND_OPERATION_POOLS);
        this.resourceDownloadStatusMap = map;
        this.resourceDownloadIdMap = resMap;
        this.mContext = context.getApplicationContext();
    }

    @Override
    public Object call() throws Exception {
    	// Clearing first means a record whose lookup returns null ends up with no entry at all,
    	// not a stale one.
    	resourceDownloadStatusMap.clear();
    	
    	Set<Map.Entry<String, DownloadInfo>> infos = resourceDownloadIdMap.entrySet();
    	for(Map.Entry<String, DownloadInfo> entry : infos){
    		DownloadBytesAndStatusWapper wapper = DownloaderOperationHelper.getBytesAndStatus(entry.getValue());
    		if (wapper != null) {
				long downloadSize = wapper.getDownloadBytes();
				long resSize = wapper.getTotalBytes();
				int status = wapper.getDownloadStatus();
	            
				StudyResDownloadStatus dlstatus = new StudyResDownloadStatus();
				dlstatus.setState(StudyResDownloadStatus.stateOf(status));
				// Integer percent, multiplied in long before dividing: 30 of 120 bytes gives
				// 30*100/120 = 25, and a zero total gives 0 instead of dividing by zero.
				dlstatus.setPer(resSize==0 ? 0 : (int)(downloadSize*100/resSize));
				dlstatus.setSize(resSize);
				resourceDownloadStatusMap.put(entry.getKey(), dlstatus);
    		}
    	}

    	// Posted once after the whole map is rebuilt, even when it ended up empty.
    	EventBus.postEvent("studyCourseNotifyListChanged");

        return null;
    }

}
