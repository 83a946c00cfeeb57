/*
 * Tells a listener that one or more download records were deleted.
 */
package com.nd.up91.industry.view.download;

import com.nd.up91.industry.biz.model.DownloadInfo;

public interface OnDownloadInfoDeleteCallback {
	
	public void onDownlaodInfoDelete(DownloadInfo... dlInfos);

}
