/*
 * Holds a resource's download size, percent and state, and maps DownloadManager status codes onto
 * a smaller set of UI states, each with a button drawable.
 */
package com.nd.up91.industry.view.study.util;

import android.app.DownloadManager;

import com.nd.up91.industry.p88.R;

public class StudyResDownloadStatus
{
	public enum  State{
		
		/**
		 * 没有下载过
		 */
		NO_YET(R.drawable.btn_resource_download_selector),
		
		/**
		 * 正在下载
		 */
		DOING(0),
		
		/**
		 * 等待下载
		 */
		PAUSE(R.drawable.btn_resource_wait_download),
		
		/**
		 * 下载错误
		 */
		ERROR(R.drawable.btn_resource_download_error_selector),
		
		/**
		 * 已经下载完成
		 */
		FINISH(0);
		
		
		/**
		 * Drawable id for the button; DOING and FINISH carry 0 instead of a drawable.
		 */
		private int resId;
		
		private State(int resId)
		{
			this.resId = resId;
		}
		
		public boolean isShowProgress()
		{
			return this == DOING ? true : false;
		}

		public int getResId() {
			return resId;
		}
		
		public boolean isFinish()
		{
			return this == FINISH ? true : false;
		}
		
		/**
		 * Only NO_YET and ERROR accept a click.
		 */
		public boolean isClickable()
		{
			return (this == NO_YET || this == ERROR) ? true : false;
		}

		/**
		 * 点击时，是否必须去下载管理器
		 */
		public boolean mustGoManager() {
			return this == ERROR;
		}
		
	}
	
	/**
	 * 大小
	 */
	private long size;
	
	/**
	 * 当前的下载率
	 */
	private int per;
	
	/**
	 * 当前的状态
	 */
	private State state;
	
	public static State stateOf(int status)
	{
		// PAUSED and PENDING both map to PAUSE, and any code that is not a DownloadManager status,
		// such as 0, maps to NO_YET.
		switch (status)
		{
            case DownloadManager.STATUS_SUCCESSFUL:
                return State.FINISH;
                
            case DownloadManager.STATUS_RUNNING:
                return State.DOING;
                
            case DownloadManager.STATUS_PAUSED:
            case DownloadManager.STATUS_PENDING:
                return State.PAUSE;
                
            case DownloadManager.STATUS_FAILED:
                return State.ERROR;
                
            default:
                return State.NO_YET;
		}
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	public int getPer()
	{
		return per;
	}

	public void setPer(int per)
	{
		this.per = per;
	}

	public State getState()
	{
		return state;
	}

	public void setState(State state)
	{
		this.state = state;
	}
	
	
}
