/*
 * Application object that, in afterCreate, stores itself as the static instance and installs a
 * crash handler. It then starts the image loader, config, SD card, network, image-size, event and
 * auth services in a fixed order, runs CatchTimeTask and validates the client token. It also holds
 * the current study context (train, course, resource, task and catalog ids, deadline, task
 * reminder and notice flag) as plain fields. beforeExit stops the download, network, exercise and
 * event services and resets every one of those fields. The nested CrashHandler logs each uncaught
 * exception's stack trace, then passes it to the handler installed before it.
 */
package com.nd.up91.industry;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.nd.up91.core.base.App;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.core.sdcard.SdCardStatus;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.util.io.IOUtils;
import com.nd.up91.downloadcenter.provider.DownloadManagerPro;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.event.EventExecutor;
import com.nd.up91.industry.biz.task.CatchTimeTask;
import com.nd.up91.industry.util.image.UniversalImageLoaderHelper;
import com.nd.up91.industry.view.helper.ImageSizeType;
import com.nd.up91.industry.view.study.util.ResourceDownloadExecutor;
import com.nd.up91.module.exercise.ExerciseManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

public class IndustryEduApp extends App {
	
	public static final String CACHE_SUB_DIR_SUBTITLE = "subtitle";
	
	// 数据保存父目录
	private static final String CACHE_DIR_NAME = ".IndustryEduApp";
	
	/**
	 * Null until afterCreate runs; getInstance returns whatever it holds at the time.
	 */
	private static IndustryEduApp sApp;
	public static IndustryEduApp getInstance() {
		return sApp;
	}
	
	// 是否已出现过公告
	private boolean afficheShowed = false;
	// 培训ID
	private String trainId;
	// 课程ID
	private String courseId;
	// 资源id
	private String resourceId;
	// 任务ID
	private String taskId;
	// 资源类型 
	private String resourceType;
	//目录ID
	private String catalogId;
	// 截止时间
	private String endTime;
	// 完成任务提醒 课程任务名称
	private String taskName;
	// 完成任务提醒确认按钮
	private boolean isNeedShowTask = false;
	
	
	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void afterCreate() {
		// Set before any other setup step, so getInstance is non-null from here on.
		sApp = this;
		// 初始化ImageLoader
		UniversalImageLoaderHelper.initImageLoader(this);
		// 初始化异常处理器
		CrashHandler.getInstance().init(this);
		// 初始化一些配置项，子模块配置信息等
		Config.init(this, getCacheDir().getPath() + File.separator);
		// 初始化SDCard状态监控
		SdCardStatus.init(this, CACHE_DIR_NAME + Config.APP_ID);
		// 初始化网络状态监控
		NetStateManager.init(this);
		// 初始化ImageSizeType配置
		ImageSizeType.init(this);
		// 注册事件
		EventExecutor.INSTANCE.registerBroadcast(this);
		
		// 初始化鉴权管理器
		AuthProvider.INSTANCE.init(this);
		
		openStrictMode();
		
		// 捕获服务器时间, 在授权之前
		new CatchTimeTask().execute();
		
		// 验证客户端的access_token
		AuthProvider.INSTANCE.validateClientAccessToken();
		
	}
	
	private void openStrictMode() {
	}
	
	/**
	 * 应用程序退出前调用
	 */
	@Override
	protected void beforeExit() {
		// 停止下载管理器Provider
		ResourceDownloadExecutor.cleanTask();
		// Background services and listeners are shut down first, then each study-context field is
		// returned to its initial value.
		DownloadManagerPro.getInstance(this).stopDownloadService();
		// 停止网络状态监控服务
		NetStateManager.onExit(this);
		ExerciseManager.onExit();
		EventExecutor.INSTANCE.unregisterBroadcast();
		
		// 清理所有数据
		afficheShowed = false;
		trainId = null;
		courseId = null;
		resourceId = null;
		taskId = null;
		resourceType = null;
		catalogId = null;
		endTime = null;
		taskName = null;
		isNeedShowTask = false;
	}
	
	/**
	 * Singleton placed in front of the previous default handler. init should run only once: a
	 * second call would store this handler as mDefaultHandler and make it call itself.
	 */
	private static class CrashHandler implements Thread.UncaughtExceptionHandler {
		public static final String TAG = "CrashHandler";
		private static CrashHandler INSTANCE = new CrashHandler();
		
		/**
		 * the Application Context
		 */
		private Context mContext;
		
		private Thread.UncaughtExceptionHandler mDefaultHandler;
		
		public static CrashHandler getInstance() {
			return INSTANCE;
		}
		
		/**
		 * @param ctx the Application Context
		 */
		public void init(Context ctx) {
			mContext = ctx;
			// The previous handler is saved before being replaced, so uncaught exceptions still
			// reach it.
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// handleException always returns false, so the saved handler, if any, is always called
			// after the log record is written.
			if (!handleException(ex) && mDefaultHandler != null) {
				mDefaultHandler.uncaughtException(thread, ex);
			}
			
			System.out.println("uncaughtException");
			Ln.d("the uncaught exception:");
			Ln.e(ex);
		}
		
		private boolean handleException(final Throwable ex) {
			FormatLog fl = new FormatLog();
			fl.start(new FormatLog.Type() {
				@Override
				public String getTypeName() {
					return "uncaughtException";
				}
			}, genMessage(ex));
			
			return false;
		}
		
		private static String genMessage(final Throwable t)
		{
			// A null throwable yields the text "no message" instead of a stack trace.
			if (t == null)
			{
				return "no message";
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
			try
			{
				t.printStackTrace(new PrintStream(baos));
			}finally
			{
				IOUtils.silentlyClose(baos);
			}
			// Closing a ByteArrayOutputStream keeps its bytes, so the text can still be read after
			// the finally block; it is decoded with the platform default charset.
			return baos.toString();
		}
	}
	
	/**
	 * Plain unsynchronized accessors; each value stays null or false until set, and again after
	 * beforeExit.
	 */
	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTrainId() {
		return trainId;
	}

	public void setTrainId(String trainId) {
		this.trainId = trainId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean isNeedShowTask() {
		return isNeedShowTask;
	}

	public void setNeedShowTask(boolean isNeedShowTask) {
		this.isNeedShowTask = isNeedShowTask;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public boolean isAfficheShowed() {
		return afficheShowed;
	}

	public void setAfficheShowed(boolean afficheShowed) {
		this.afficheShowed = afficheShowed;
	}

	
}
