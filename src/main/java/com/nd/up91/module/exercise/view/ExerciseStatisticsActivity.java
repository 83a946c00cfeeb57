/*
 * Shows the statistics screen after a serial exercise. It restores the executor and any earlier
 * result and submits the finished exercise when no result is held yet. It then displays right,
 * wrong and undone counts with a ring that animates up to the accuracy. The result is saved with
 * the instance state, so a recreated screen shows it again without submitting. A successful
 * submission is also reported through an intent the executor builds, and each of the three buttons
 * broadcasts the next step and closes the screen.
 */
package com.nd.up91.module.exercise.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.biz.work.Constants;
import com.nd.up91.module.exercise.common.IExerciseExecutor;
import com.nd.up91.module.exercise.domain.entry.ExerciseEndEntry;
import com.nd.up91.module.exercise.domain.model.ExerciseStatus;
import com.nd.up91.module.exercise.view.base.QBaseActivity;
import com.nd.up91.module.exercise.view.helper.HeaderHelper;
import com.nd.up91.module.exercise.view.listener.ReceiverAction;
import com.nd.up91.module.exercise.view.listener.RetryListener;
import com.nd.up91.module.exercise.view.widget.RingSeekBar;
import com.nd.up91.ui.helper.loaderwrapper.LoadWrapper;

import java.io.Serializable;

public class ExerciseStatisticsActivity extends QBaseActivity implements View.OnClickListener {

	public IExerciseExecutor mExerciseExecutor;

	public Button mBtnRedoWrong;
	public Button mBtnStart;
	public Button mBtnCheck;

	private LoadWrapper mLoader;
	/**
	 * Null until the commit succeeds or a saved result is restored; recoverData uses its presence
	 * to decide whether to commit again.
	 */
	private ExerciseEndEntry mExerciseEndEntry = null;

	private RingSeekBar mRpbRate;
	private TextView mTvInfo;
	private TextView mTvRight;
	private TextView mTvError;
	private TextView mTvUndo;
	private View mVgContainer;

	@Override
	protected void createView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_serial_statistics);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		initHeader();
		initView();
		initListenner();
		recoverData(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null != mExerciseExecutor) {
			outState.putSerializable("exercise", (Serializable) mExerciseExecutor);
		}
		if (null != mExerciseEndEntry) {
			outState.putSerializable("endEntry", mExerciseEndEntry);
		}
	}

	protected void initHeader() {
		bindHeader(R.id.frg_header);
		HeaderHelper.setGrayStyle(mHeader, false);
		mHeader.setCenterText(R.string.paper_statistics);
	}

	protected void initView() {
		mVgContainer = findViewById(R.id.vg_statistics_container);

		mTvInfo = findViewById(R.id.tv_accuracy, TextView.class);

		mTvRight = findViewById(R.id.tv_statistics_right, TextView.class);
		mTvError = findViewById(R.id.tv_statistics_error, TextView.class);
		mTvUndo = findViewById(R.id.tv_statistics_undo, TextView.class);

		mRpbRate = findViewById(R.id.img_bg_accuracy, RingSeekBar.class);

		mBtnRedoWrong = findViewById(R.id.btn_exercise_redowrong, Button.class);
		mBtnStart = findViewById(R.id.btn_exercise_start, Button.class);
		mBtnCheck = findViewById(R.id.btn_exercise_check, Button.class);

		mLoader = new LoadWrapper(mVgContainer);

		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-CondLight.ttf");
		mTvInfo.setTypeface(typeFace);
		// Shows 0% before any result arrives.
		setPerRate(0);			//初始值为0
		mRpbRate.setOnSeekChangeListener(new RingSeekBar.OnSeekChangeListener() {
			@Override
			public void onProgressChange(RingSeekBar view, int newProgress) {
				// The ring reports each progress change here, so the percent text follows its
				// animation.
				setPerRate(newProgress);
			}
		});
	}

	private void setPerRate(int v) {
		// The digit count lets the large size cover only the number and leave the "%" at normal
		// size; 85 gives "85%" with indexes 0 to 2 enlarged.
		int count = String.valueOf(v).length();
		SpannableString span = new SpannableString(String.format("%d%%", v));
		span.setSpan(new AbsoluteSizeSpan(
				getResources().getDimensionPixelSize(R.dimen.very_very_large)),
				0, count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvInfo.setText(span);
	}

	protected void initListenner() {
		mBtnRedoWrong.setOnClickListener(this);
		mBtnStart.setOnClickListener(this);
		mBtnCheck.setOnClickListener(this);
	}

	protected void recoverData(Bundle saveInstanceState) {
		Bundle bundle = saveInstanceState != null ? saveInstanceState : getIntent().getExtras();
		if (null != bundle) {
			mExerciseExecutor = (IExerciseExecutor) bundle.getSerializable("exercise");
			mExerciseEndEntry = (ExerciseEndEntry) bundle.getSerializable("endEntry");
			// An executor without a result means the exercise is not yet committed. With both, the
			// saved result is shown again after 500 ms. Without an executor the screen closes.
			if (null != mExerciseExecutor && null == mExerciseEndEntry) {
				doCommit();
			} else if (null != mExerciseExecutor) {
				mHandler.postDelayed(setProgress, 500);
			} else {
				finish();
			}
			return ;
		}
		finish();
	}

	private void doCommit() {
		mLoader.showLoader(getString(R.string.wait_for_loading));
		mExerciseExecutor.commitFinishExercise(this, new SuccessListener<ExerciseEndEntry>() {
			@Override
			public void onResponse(ExerciseEndEntry response) {
				mLoader.hideLoader();
				// A null response hides the loader but shows no figures.
				if (null != response) {
					mExerciseEndEntry = response;

					ExerciseStatus exerciseStatus = new ExerciseStatus();
					exerciseStatus.setTotal(response.getTotalCount());
					exerciseStatus.setDone(response.getDoneCount());
					exerciseStatus.setRight(response.getCorrectCount());
					// The executor turns the totals into an intent, and nothing is broadcast when
					// that intent is null.
					Intent intent = mExerciseExecutor.callbackResult(exerciseStatus);
					if (null != intent) {
						LocalBroadcastManager.getInstance(ExerciseStatisticsActivity.this).sendBroadcast(intent);
					}

					mHandler.postDelayed(setProgress, 500);
				}
			}
		}, new RetryListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The listener passes itself as the click handler, so tapping the message calls
				// doCommit again.
				mLoader.showMessage(0, error.getMessage(), this);
			}

			@Override
			public void onClick(View v) {
				doCommit();
			}
		});
	}

	Handler mHandler = new Handler();

	private final Runnable setProgress = new Runnable() {
		public void run() {
			resetStatus();
		}
	};

	private void resetStatus() {
		if (null != mExerciseEndEntry) { 		//有试卷
			// Same derivation as on the prepare screen: 18 correct of 20 gives 90, wrong is done
			// minus correct and undone is total minus done. A total of 0 makes the float division
			// non-finite before the cast.
			int perRate = (int) (mExerciseEndEntry.getCorrectCount() * 100.0f / mExerciseEndEntry.getTotalCount());
			resetStatusText(mExerciseEndEntry.getCorrectCount(),
					mExerciseEndEntry.getDoneCount() - mExerciseEndEntry.getCorrectCount(),
					mExerciseEndEntry.getTotalCount() - mExerciseEndEntry.getDoneCount());
			resetPerRate(perRate);
		}
	}

	private void resetPerRate(int v) {
		if (v == 100) {					//如果为100,隐藏重做错题按钮
			mBtnRedoWrong.setVisibility(View.GONE);
		}
		// The ring's maximum is set to the accuracy and then animated up to it, which drives
		// setPerRate through the listener registered in initView.
		mRpbRate.setMaxProgress(v);
		mRpbRate.autoToMaxProgress();
	}

	private void resetStatusText(int right, int error, int undo) {
		final String tRight = String.valueOf(right);
		final String tError = String.valueOf(error);
		final String tUndo = String.valueOf(undo);

		mTvRight.setText(tRight);
		mTvError.setText(tError);
		mTvUndo.setText(tUndo);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The view is enabled again before returning, so the disable lasts only for this call;
		// each matched branch finishes the activity.
		v.setEnabled(false);
		if (R.id.btn_exercise_check == id) {
			mv2Check();
		} else if (R.id.btn_exercise_start == id) {
			mv2RedoNew();
		} else if (R.id.btn_exercise_redowrong == id) {
			mv2RedoWrong();
		}
		v.setEnabled(true);
	}

	private void mv2Check() {
		Intent intent = new Intent(ReceiverAction.ACTION_CHECK_EXERCISE);
		intent.putExtra("exercise", (Serializable) mExerciseExecutor);
		intent.putExtra("state", Constants.CHECK_EXERCISE);
		// Carries the statistics-screen origin, where the prepare screen sends its own origin with
		// the same actions.
		intent.putExtra("from", Constants.START_FROM_STATIC);

		LocalBroadcastManager.getInstance(ExerciseStatisticsActivity.this).sendBroadcast(intent);
		finish();
	}

	private void mv2RedoNew() {
		Intent intent = new Intent(ReceiverAction.ACTION_START_EXERCISE);
		intent.putExtra("exercise", (Serializable) mExerciseExecutor);
		intent.putExtra("state", Constants.START_NEW_EXERCISE);
		intent.putExtra("from", Constants.START_FROM_STATIC);

		LocalBroadcastManager.getInstance(ExerciseStatisticsActivity.this).sendBroadcast(intent);
		finish();
	}

	private void mv2RedoWrong() {
		Intent intent = new Intent(ReceiverAction.ACTION_REDOWRONG_EXERCISE);
		intent.putExtra("exercise", (Serializable) mExerciseExecutor);
		intent.putExtra("state", Constants.REDO_WRONG_EXERCISE);
		// Sends REDO_WRONG_EXERCISE, one of the two states the prepare screen's onClick treats as
		// resumable.
		intent.putExtra("from", Constants.START_FROM_STATIC);

		LocalBroadcastManager.getInstance(ExerciseStatisticsActivity.this).sendBroadcast(intent);
		finish();
	}
}
