/*
 * Runs one exercise download: execute() resets the state flags, replaces the executor and passes
 * it to IndustryExercise.downExercise along with a success listener and this object as the failure
 * listener. Results come back through those callbacks and reach the DownloadListener as progress,
 * success, failure or finish events. The manager's cache reads the pause, cancel and finish flags
 * kept here to decide whether to keep, count or drop the task.
 */
package com.nd.up91.module.exercise.download;

import android.content.Context;

import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.biz.IndustryExercise;
import com.nd.up91.module.exercise.common.DownloadController;
import com.nd.up91.module.exercise.common.DownloadListener;
import com.nd.up91.module.exercise.domain.entry.ExerciseStartEntry;

public class ExerciseDownloadTask implements FailListener, DownloadController {
	
	/* 每次请求获取的题目个数 */
	private static final int PAGE_SIZE = 5;
	
	private final IndustryExercise mExercise;
	private final DownloadListener mListener;
	private ExerciseDownloadExecutor mTaskExecutor; //执行器
	
	private boolean isPause;
	private boolean isCancel;
	private boolean isFinish; //是否下载完成
	
	private int mTotalCount; //总题数
	
	/**
	 * 构造一个下载任务
	 */
	public ExerciseDownloadTask(IndustryExercise exercise, DownloadListener listener) {
		mExercise = exercise;
		mListener = listener;
	}
	
	/**
	 * 执行下载行为
	 */
	public void execute(Context context) {
		// Cancels the previous run's requests before starting over, so a restarted task does not
		// receive replies from both runs.
		if (mTaskExecutor != null) {
			mTaskExecutor.finish();
		}
		isPause = false;
		isCancel = false;
		isFinish = false;
		mTaskExecutor = new ExerciseDownloadExecutor(context);
		mExercise.downExercise(mTaskExecutor, mSuccessBuildExercise, this);
	}
	
	//构造练习结果的监听器
	private final SuccessListener<ExerciseStartEntry> mSuccessBuildExercise = new SuccessListener<ExerciseStartEntry>() {

		@Override
		public void onResponse(ExerciseStartEntry response) {
			// The whole exercise arrives in this one response, so progress jumps straight to total
			// of total; for example, 20 questions reports 20 of 20 and completes at once.
			mTotalCount = response.getQuestionCount();
			// With zero questions, notifyProgress(0, 0) still passes the curIndex >= totalCount
			// check, so an empty exercise is reported as downloaded.
			if(mTotalCount==0){
				notifyProgress(0, 0);
			}else{
				notifyProgress(mTotalCount, mTotalCount);
			}
		}
	};
	
	private int mQuestionIndex = 0;
	
	private void notifyProgress() {
		notifyProgress(mQuestionIndex, mTotalCount);
	}
	
	private void notifyProgress(int curIndex, int totalCount) {
		if (mListener != null) {
			// Clamps the index, so 7 of 5 is reported as 5 of 5.
			if(curIndex>totalCount){
				curIndex = totalCount;
			}
			mListener.onProgress(curIndex, totalCount);
			if(curIndex>=totalCount){
				// Marks the task finished before notifying, so a listener that queries the task
				// already sees it as finished.
				isFinish = true;
				mListener.onDownloadSuccess(totalCount);
				mListener.onTaskFinish(false);
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		if (mListener != null) {
			mListener.onDownloadFail(volleyError.getMessage());
			mListener.onTaskFinish(false);
		}
		// A failure leaves the task paused rather than finished, so the manager keeps it cached
		// and a later start() can retry it.
		isPause = true;
	}

	@Override
	public void start(Context context) {
		execute(context);
	}

	@Override
	public void pause() {
		isPause = true;
		if (mListener != null) {
			mListener.onTaskFinish(true); //通知下载取消
		}
		if (mTaskExecutor != null) {
			mTaskExecutor.finish();
		}
	}

	@Override
	public void cancel() {
		pause();
		isCancel = true;
		isFinish = true;
		if (mListener != null) {
			mListener.onTaskFinish(true);
		}
	}

	public boolean isPause() {
		return isPause;
	}
	
	public boolean isCancel() {
		return isCancel;
	}
	
	public boolean isFinish() {
		// A cancelled task also counts as finished, which lets the manager's cleanup drop it from
		// the cache.
		return isCancel || isFinish;
	}
}
