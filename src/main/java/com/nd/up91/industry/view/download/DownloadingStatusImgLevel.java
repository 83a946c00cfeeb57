package com.nd.up91.industry.view.download;

/**
 * Six int constants from 0 to 5 that name four download states followed by checked and unchecked
 * selection states.
 */
public interface DownloadingStatusImgLevel {

	/*用于下载列表项中的图片的level切换  */
	public final static int DOWNLOADING = 0;
	public final static int PAUSE = 1;
	public final static int RESTART = 2;
	public static final int WAITING = 3;
	public static final int CHECKED = 4;
	public static final int UNCHECED = 5;
	
}
