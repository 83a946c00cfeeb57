/*
 * Shows the preparation screen before a serial exercise. It restores the exercise executor from
 * saved state or the launch extras, asks it for the user's last status and best result, and fills
 * in the counts, an animated accuracy figure and the start and check buttons. The status response
 * decides the start button's label and which panel is shown. That status is kept in exerciseState
 * so a later click can pick the right action. Each button sends a local broadcast carrying the
 * executor, a state and the origin, then closes this activity.
 */
package com.nd.up91.module.exercise.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.biz.work.Constants;
import com.nd.up91.module.exercise.common.IExerciseExecutor;
import com.nd.up91.module.exercise.domain.entry.ExerciseBaseInfo;
import com.nd.up91.module.exercise.domain.entry.ExerciseBestResultEntry;
import com.nd.up91.module.exercise.domain.entry.ExerciseStatusEntry;
import com.nd.up91.module.exercise.view.base.QBaseActivity;
import com.nd.up91.module.exercise.view.helper.HeaderHelper;
import com.nd.up91.module.exercise.view.listener.ReceiverAction;
import com.nd.up91.ui.helper.loaderwrapper.LoadWrapper;

import java.io.Serializable;

public class ExercisePrepareActivity extends QBaseActivity implements View.OnClickListener {

	private IExerciseExecutor mExerciseExecutor;
	private String mTitle;
	private String mTotalCount;
	private String mHeaderTitle;
	private LoadWrapper mLoader;

	private TextView mTvTitle;
	private TextView mTvInfo;
	private TextView mTvRight;
	private TextView mTvWrong;
	private TextView mTvUndo;
	private TextView mTvAccuracy;
	private Button mBtnStart;
	private Button mBtnCheck;
	private View mVgContainer;
	private View mVgContainerButtons;
	private RelativeLayout mLlFirstStatr;
	private LinearLayout mLlBestResult;

	/**
	 * mPercent is the target accuracy and mNowPercent the value on screen; mSetPercent moves the
	 * second toward the first.
	 */
	private int mPercent = 0, mNowPercent = 0;

	private Handler mHandler = new Handler();
	private ExerciseStatusEntry mExerciseStatusEntry;
	/**
	 * Status from the last-status response; it stays 0 until that response arrives, and onClick
	 * reads it to choose between resuming and starting anew.
	 */
	private int exerciseState = 0;
	/**
	 * Displays mNowPercent with a trailing "%" and, while that is below the target, steps it up
	 * and reposts itself every 50 ms.
	 */
	private final Runnable mSetPercent = new Runnable() {
		public void run() {
			String per = String.valueOf(mNowPercent);
			SpannableString span = new SpannableString(per + "%");
			int count = per.length();
			// The span covers only the "%" character, from index count to count + 1, so only that
			// character gets the h6 size; for "42%" that is index 2 to 3.
			span.setSpan(new AbsoluteSizeSpan(getResources()
					.getDimensionPixelSize(R.dimen.h6)), count, ++count,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvAccuracy.setText(span);
			if (mPercent > mNowPercent) {
				// Each step closes one eighth of the remaining gap plus one, which never passes
				// the target: from 0 toward 80 the values go 11, 20, 28 and so on, ending exactly
				// at 80, which the next run displays before it stops.
				mNowPercent += ((mPercent - mNowPercent) >> 3) + 1;
				mHandler.postDelayed(mSetPercent, 50);
			}
		}
	};

	@Override
	protected void createView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_prepare);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		bindHeader(R.id.frg_header);
		HeaderHelper.setGrayStyle(mHeader, false);

		// initView must run before recoverData, which writes into mTvTitle and starts the status
		// request that uses mLoader.
		initView();
		initListenner();
		recoverData(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Turns back on the buttons that onClick disables on a tap.
		mBtnCheck.setEnabled(true);
		mBtnStart.setEnabled(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null != mExerciseExecutor) {
			// Stored under the same "exercise" key that recoverData reads, so a recreated activity
			// gets the same executor back.
			outState.putSerializable("exercise", (Serializable) mExerciseExecutor);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.btn_exercise_start == id) {
			// Disabled at once so a second tap cannot send another broadcast; onResume enables it
			// again.
			mBtnStart.setEnabled(false);
			// Only the continue and redo-wrong states resume; every other value, including the
			// initial 0 and the check state, starts a new exercise.
			if (exerciseState == Constants.CONTINUE_EXERCISE ||
					exerciseState == Constants.REDO_WRONG_EXERCISE) {
				mv2Continue();
			} else {
				mv2RedoNew();
			}
		} else if (R.id.btn_exercise_check == id) {
			mBtnCheck.setEnabled(false);
			mv2Check();
		}
	}

	protected void initListenner() {
		mBtnStart.setOnClickListener(this);
		mBtnCheck.setOnClickListener(this);
	}

	protected void initView() {
		mVgContainer = findViewById(R.id.vg_statistics_container);
		mVgContainerButtons = findViewById(R.id.vg_statistics_buttons);

		mTvTitle = findViewById(R.id.tv_prepare_title, TextView.class);
		mTvInfo = findViewById(R.id.tv_prepare_info, TextView.class);
		mTvRight = findViewById(R.id.tv_result_right, TextView.class);
		mTvWrong = findViewById(R.id.tv_result_wrong, TextView.class);
		mTvUndo = findViewById(R.id.tv_result_undo, TextView.class);
		mTvAccuracy = findViewById(R.id.tv_accuracy, TextView.class);
		mBtnStart = findViewById(R.id.btn_exercise_start, Button.class);
		mBtnCheck = findViewById(R.id.btn_exercise_check, Button.class);
		mLlFirstStatr = findViewById(R.id.ll_first_start, RelativeLayout.class);
		mLlBestResult = findViewById(R.id.ll_best_result, LinearLayout.class);


		mLoader = new LoadWrapper(mVgContainer);
		// The buttons group joins the loader's views only when the layout contains it.
		if (null != mVgContainerButtons) {
			mLoader.appendViews(mVgContainerButtons);
		}
	}

	protected void recoverData(Bundle saveInstanceState) {
		// A saved state takes precedence over the launch extras. With neither, or with no executor
		// in them, the activity closes.
		Bundle bundle = saveInstanceState != null ? saveInstanceState : getIntent().getExtras();
		if (null != bundle) {
			mExerciseExecutor = (IExerciseExecutor) bundle.getSerializable("exercise");
			if (mExerciseExecutor == null) {
				finish();
				return;
			}
			mExerciseBaseInfo = mExerciseExecutor.getExerciseBaseInfo();
			mTitle = mExerciseBaseInfo.getSerial().getTitle();
			mTotalCount = mExerciseExecutor.getModuleRequire().getInfo().getTotalCount();
			mHeaderTitle = mExerciseExecutor.getModuleRequire().getInfo().getParentTitle();

			if (null != mTitle) {
				mTvTitle.setText(mTitle);
			}
			if (null != mHeaderTitle) {
				mHeader.setCenterText(mHeaderTitle);
			}

			getUserLastStatus();
		} else {
			finish();
		}
	}

	private ExerciseBaseInfo mExerciseBaseInfo;

	private void getUserLastStatus() {
		// Skips showing the loader again when it is already showing.
		if (!mLoader.isLoading()){
			mLoader.showLoader(getString(R.string.wait_for_loading));
		}
		mExerciseExecutor.getUserLastStatus(this, new SuccessListener<ExerciseStatusEntry>() {
			@Override
			public void onResponse(ExerciseStatusEntry response) {
				// A null response changes nothing on screen and leaves the loader showing.
				if (response != null) {
					mExerciseStatusEntry = response;
					if (null != mTotalCount) {
						// mTotalCount is parsed with Integer.valueOf, so text that is not a whole
						// number throws NumberFormatException here.
						mTvInfo.setText(ExercisePrepareActivity.this.getString(R.string.exercise_prepare_info, Integer.valueOf(mTotalCount)));
					}
					int state = response.getStatus();
					// The best-result request hides the loader when it answers, which covers the
					// two branches below that do not hide it themselves.
					getUserBestResult();

					// A last status of 0 shows the first-start panel. The check state shows best
					// results with a restart label and the check button. Any other state shows
					// best results with a continue label.
					if (response.getLastStatus() == 0) {
						mLoader.hideLoader();
						mLlFirstStatr.setVisibility(View.VISIBLE);
						mBtnStart.setText(R.string.paper_grade_result_btn_start);
					} else if (state == Constants.CHECK_EXERCISE) {
						mLlBestResult.setVisibility(View.VISIBLE);
						mBtnStart.setTextAppearance(ExercisePrepareActivity.this, R.style.ExerciseMinorButton);
						mBtnStart.setBackgroundResource(R.drawable.exercise_minor_btn_selector);
						mBtnStart.setText(R.string.paper_grade_result_btn_restart);
						mBtnCheck.setVisibility(View.VISIBLE);
					} else {
						getUserBestResult();
						mLlBestResult.setVisibility(View.VISIBLE);
						mBtnStart.setText(R.string.paper_grade_result_btn_go_on);
					}
					mBtnStart.setVisibility(View.VISIBLE);
					exerciseState = state;
				}
			}
		}, new FailListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the loader shows a message and exerciseState keeps its previous
				// value.
				mLoader.showMessage("网络连接失败,请点击图标重试!");
			}
		});
	}

	private void getUserBestResult() {
		mExerciseExecutor.getUserBestResult(this, new SuccessListener<ExerciseBestResultEntry>() {
			@Override
			public void onResponse(ExerciseBestResultEntry response) {
				// Both outcomes hide the loader and show the start button, so the screen becomes
				// usable even when this request fails.
				mLoader.hideLoader();
				resetStatus(response);
				mBtnStart.setVisibility(View.VISIBLE);
			}
		}, new FailListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoader.hideLoader();
				mLoader.showMessage("网络连接失败,请点击图标重试!");
				mBtnStart.setVisibility(View.VISIBLE);
			}
		});
	}

	private void resetStatus(ExerciseBestResultEntry entry) {
		if (null != entry) {		//有试卷
			// Accuracy is truncated: 7 correct out of 9 gives 77.7, shown as 77. With a total of 0
			// the float division gives infinity or NaN, which the cast turns into
			// Integer.MAX_VALUE or 0.
			int rate = (int) (entry.getCorrectCount() * 100.0f / entry.getTotalCount());
			// Wrong is done minus correct, and undone is total minus done. With 9 total, 8 done
			// and 7 correct that gives 7 right, 1 wrong and 1 undone.
			resetStatusText(entry.getCorrectCount(),
					entry.getDoneCount() - entry.getCorrectCount(),
					entry.getTotalCount() - entry.getDoneCount(),
					rate);
			mTvInfo.setText(
					getString(R.string.exercise_prepare_info, Integer.valueOf(entry.getTotalCount())));
		} else {					//无试卷
			// Without a result the accuracy animation still runs, with 0 as its target.
			mPercent = 0;
			mHandler.post(mSetPercent);
		}
	}

	private void resetStatusText(int right, int wrong, int undo, int accuracy) {
		mTvRight.setText(String.valueOf(right));
		mTvWrong.setText(String.valueOf(wrong));
		mTvUndo.setText(String.valueOf(undo));
		mPercent = accuracy;
		mHandler.post(mSetPercent);
	}

	/**
	 * Each mv2 method broadcasts the executor with a target state and the prepare origin, then
	 * finishes, so whatever receives the broadcast opens the next screen.
	 */
	private void mv2Check() {
		Intent intent = new Intent(ReceiverAction.ACTION_CHECK_EXERCISE);
		intent.putExtra("exercise", (Serializable) mExerciseExecutor);
		intent.putExtra("state", Constants.CHECK_EXERCISE);
		intent.putExtra("from", Constants.START_FROM_PREPARE);

		LocalBroadcastManager.getInstance(ExercisePrepareActivity.this).sendBroadcast(intent);
		finish();
	}

	private void mv2RedoNew() {
		Intent intent = new Intent(ReceiverAction.ACTION_START_EXERCISE);
		intent.putExtra("exercise", (Serializable) mExerciseExecutor);
		intent.putExtra("state", Constants.START_NEW_EXERCISE);
		intent.putExtra("from", Constants.START_FROM_PREPARE);

		LocalBroadcastManager.getInstance(ExercisePrepareActivity.this).sendBroadcast(intent);
		finish();
	}

	private void mv2Continue() {
		// This method sends the redo-wrong action together with the continue state as its "state"
		// extra.
		Intent intent = new Intent(ReceiverAction.ACTION_REDOWRONG_EXERCISE);
		intent.putExtra("exercise", (Serializable) mExerciseExecutor);
		intent.putExtra("state", Constants.CONTINUE_EXERCISE);
		intent.putExtra("from", Constants.START_FROM_PREPARE);

		LocalBroadcastManager.getInstance(ExercisePrepareActivity.this).sendBroadcast(intent);
		finish();
	}
}
