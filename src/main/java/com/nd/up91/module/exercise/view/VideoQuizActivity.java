/*
 * Hosts a paged quiz: it reads a serializable exercise executor from the saved state or the
 * launching intent, asks it to build the exercise, and on success fills a ViewPager with one page
 * per question. Page changes, answer events and commit-status events all set the shared Next
 * button's enabled state and its label, which reads continue-play on the last page and next-quiz
 * elsewhere. A local broadcast receiver registered in initFields closes the screen on exit-type
 * actions. Leaving through back sends a result broadcast whose extra says whether every question
 * is done.
 */
package com.nd.up91.module.exercise.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.biz.work.Constants;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;
import com.nd.up91.module.exercise.common.IExerciseCallbackAction;
import com.nd.up91.module.exercise.common.IExerciseExecutor;
import com.nd.up91.module.exercise.domain.entry.ExerciseStartEntry;
import com.nd.up91.module.exercise.domain.model.Action;
import com.nd.up91.module.exercise.domain.model.CommitStatus;
import com.nd.up91.module.exercise.domain.model.ExerciseStatus;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.view.base.QBaseActivity;
import com.nd.up91.module.exercise.view.dialog.StatusDialogFragment;
import com.nd.up91.module.exercise.view.listener.ReceiverAction;
import com.nd.up91.module.exercise.view.listener.RetryListener;
import com.nd.up91.module.exercise.view.vpage.VideoQuizBodyAdapter;
import com.nd.up91.ui.helper.loaderwrapper.LoadWrapper;

import java.io.Serializable;

public class VideoQuizActivity extends QBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Action of the local broadcast sent from onBackPressed, carrying the boolean extra
     * "quizHasDone".
     */
    private static final String ACTION_VIDEO_QUIZ_RESULT = "ACTION_VIDEO_QUIZ_RESULT";
    private ViewPager mVpQuizBody;
	private LoadWrapper mPageLoader;
	private Button mBtnNext;
	private ImageButton mBtnBack;
	private TextView mTvTitle;
	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * Mode read from the "state" extra and passed to the page adapter; the value 2 lets
	 * actionQuestionReady enable Next even for an unanswered question.
	 */
	private int mCheckState;
    /**
     * Page to restore once the adapter is built; stays -1 until startExercise reads "index", and
     * any negative value keeps the first page.
     */
    private int mRecordIndex = -1;
    /**
     * Last status reported by the build response; when it equals Constants.CHECK_EXERCISE, page
     * changes skip the answer gate and only refresh the button.
     */
    private int mExerciseState;
    private IExerciseExecutor mExerciseExecutor;

    /**
     * Stores the last status before building pages, so the adapter and onPageSelected already see
     * it.
     */
    private SuccessListener<ExerciseStartEntry> mExerciseBuildSuccessListener = new SuccessListener<ExerciseStartEntry>() {

        @Override
        public void onResponse(ExerciseStartEntry response) {
            mExerciseState = response.getLastStatus();
            // 只有题目数量大于0时才创建页面
            int questionCount = response.getQuestionCount();
            if (questionCount > 0) {
                mPageLoader.hideLoader();
                rebuildQuestionsPage(questionCount);
            } else {
                mPageLoader.showMessage("暂无题目");
            }
        }
    };

    /**
     * Shows the error with itself as the retry handler; a retry rebuilds with the current
     * mCheckState and mExerciseState, unlike the first build in startExercise, which passes 0 and
     * 0.
     */
    private RetryListener mExerciseBuildFailListener = new RetryListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            mPageLoader.showMessage(0, error.getMessage(), this);
        }

        @Override
        public void onClick(View v) {
            mPageLoader.showLoader(null);
            mExerciseExecutor.buildExercise(VideoQuizActivity.this, mCheckState, mExerciseState,
                    mExerciseBuildSuccessListener, mExerciseBuildFailListener);
        }
    };
    /**
     * Only ReceiverAction.ACTION_EXERCISE is acted on; the callback action also registered in
     * registerReceivers reaches this receiver but is ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ReceiverAction.ACTION_EXERCISE.equals(action)) {
				actionStatusDialogAct(intent);
			}
		}
	};

    @Override
    protected void createView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vquiz);
    }

	@Override
	protected void bindView(Bundle savedInstanceState) {
        // Order matters: initFields creates the pager, loader and receiver that startExercise uses
        // when it shows the loader and starts the build.
        initFields();
		showQuestionPosition(0);
		mVpQuizBody.setOnPageChangeListener(this);
        startExercise(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Advances only when a later page exists; with 3 pages on index 2, 2+1 is not below 3, so
		// the click falls through to leaving. The back button also lands in the else branch
		// because its id differs.
		if (v.getId() == R.id.btn_next && mVpQuizBody.getAdapter() != null
                && mVpQuizBody.getAdapter().getCount() > 0
                && (mVpQuizBody.getCurrentItem() + 1) < mVpQuizBody.getAdapter().getCount()) {
			mVpQuizBody.setCurrentItem(mVpQuizBody.getCurrentItem() + 1);
		} else {
			// onBackPressed sends the result broadcasts and unregisters the receiver before finish
			// closes the activity.
			onBackPressed();
            finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the keys startExercise reads from a saved bundle.
		if (mExerciseExecutor != null) {
			// The cast requires the executor's runtime class to implement Serializable, otherwise
			// it throws ClassCastException.
			outState.putSerializable("exercise", (Serializable) mExerciseExecutor);
			outState.putInt("index", mVpQuizBody.getCurrentItem());
			outState.putInt("state", mCheckState);
		}
	}

	@Override
	protected void onDestroy() {
		if (mLocalBroadcastManager != null) {
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    /**
     * True only when the question exists and its answer's commit status is STATUS_COMMITED; a
     * pending or failed commit counts as unanswered.
     */
    private boolean hasAnswerByPosition(int pos) {
        Question q = mExerciseExecutor.getQuestionByIndex(pos);
        // 2：提交成功
        return q != null && q.getUserAnswer().getCommitStatus() == CommitStatus.STATUS_COMMITED;
    }

	@Override
	public void onPageSelected(int position) {
        if (mExerciseState != Constants.CHECK_EXERCISE) {
		    showQuestionPosition(position);
            if (mExerciseExecutor != null) {
                // Each page is gated on the one before it; page 0 is checked against itself.
                // Example: selecting page 3 checks page 2, and if page 2 is not committed, Next is
                // disabled and the pager is sent back to page 2.
                int prevIndex = (position > 0) ? position - 1 : position;
                // 如果前一题没有回答，不进行跳转
                boolean hasAnswered = hasAnswerByPosition(prevIndex);
                if (!hasAnswered) {
                    enabledNextButton(hasAnswered);
                    mVpQuizBody.setCurrentItem(prevIndex, true);
                } else {
                    // The previous page is committed, so Next follows the current page's own
                    // commit state and the title shows its number and type.
                    boolean result = hasAnswerByPosition(position);
                    enabledNextButton(result);
                    setQuizTitle(position);
                }
            }
        } else {
            // 查看模式下直接进行展示
            actionQuestionReady(true);
        }

    }

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onBackPressed() {
	    if (null != mExerciseExecutor) {
	        // Up to two broadcasts are sent when a status exists: the executor's callback intent
	        // if it returns one, then ACTION_VIDEO_QUIZ_RESULT.
	        ExerciseStatus mExerciseStatus = mExerciseExecutor.getCurrentExerciseStatus(1);
	        if (mExerciseStatus != null) {
	            Intent intent = mExerciseExecutor.callbackResult(mExerciseStatus);
	            if (intent != null) {
	                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	            }

                int t = mExerciseStatus.getTotal();
                int done = mExerciseStatus.getDone();
                Log.e("DDDD", "t="+t+",done="+done);
                Intent broadcastIntent = new Intent(ACTION_VIDEO_QUIZ_RESULT);
                // True only when done equals total, e.g. 5 of 5; 4 of 5 gives false.
                broadcastIntent.putExtra("quizHasDone", t == done);
                mLocalBroadcastManager.sendBroadcast(broadcastIntent);

            }

        }

		// Unregistering here means exit broadcasts arriving while the activity closes are no
		// longer handled.
		if (mLocalBroadcastManager != null) {
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
		}
        super.onBackPressed();
	}

    /**
     * 第一个视图刷新的时候，需要调用该方法对按钮进行修正
     */
    @ReceiveEvents(name = "ExerciseEvent.onQuestionIsReady")
    private void actionQuestionReady(boolean isAnswered) {
        // Requires the adapter to be set, since getCount is called on it directly; the last page
        // gets continue_play, every other page next_quiz.
        if ((mVpQuizBody.getCurrentItem() + 1) >= mVpQuizBody.getAdapter().getCount()) {
            mBtnNext.setText(getResources().getString(R.string.continue_play));
        } else {
            mBtnNext.setText(getResources().getString(R.string.next_quiz));
        }
        // In mode 2 Next is always enabled; in any other mode it is enabled only for an answered
        // question.
        if (mCheckState != 2 && !isAnswered) {
            mBtnNext.setEnabled(false);
        } else {
            mBtnNext.setEnabled(true);
        }
    }

    /**
     * 用户在当前题目回答，并且点击时，需要对按钮进行修正；下一题、继续学习
     */
    @ReceiveEvents(name = "ExerciseEvent.onUserAnswerChanged")
    private void actionQuestionAnswer(Boolean isAnswered) {
        // Same label rule as actionQuestionReady, but the enabled state follows the answer flag
        // alone, with no mode exception.
        mBtnNext.setEnabled(isAnswered);
        if ((mVpQuizBody.getCurrentItem() + 1) >= mVpQuizBody.getAdapter().getCount()) {
            mBtnNext.setText(getResources().getString(R.string.continue_play));
        } else {
            mBtnNext.setText(getResources().getString(R.string.next_quiz));
        }
    }

    /**
     * 题目返回结果
     * @param commitStatus 0：未答；1：提交中；2：提交成功； 3：提交出错
     */
    @ReceiveEvents(name = "ExerciseEvent.onCommitStatusChanged")
    private void actionCommitStatusChange(int commitStatus) {
        // STATUS_NONE events are dropped, so a reset to unanswered never reaches
        // onCommitStatusChanged.
        if (commitStatus != CommitStatus.STATUS_NONE) {
            onCommitStatusChanged(commitStatus);
        }
    }

    public void onCommitStatusChanged(int commitStatus) {
        // Only a successful commit changes the button; submitting and error states leave it as it
        // is.
        if (commitStatus == CommitStatus.STATUS_COMMITED) {
            mBtnNext.setEnabled(true);
            if (mExerciseExecutor != null && mVpQuizBody != null) {
                if ((mVpQuizBody.getCurrentItem() + 1) >= mVpQuizBody.getAdapter().getCount()) {
                    mBtnNext.setText(getResources().getString(R.string.continue_play));
                } else {
                    mBtnNext.setText(getResources().getString(R.string.next_quiz));
                }
            }
        }
    }

    private void setQuizTitle(int position) {
        // Type 10 gets the single-choice label and 15 the multi-choice label, numbered from 1 by
        // the current item, e.g. item 0 shows "1 ". Other types leave the title unchanged.
        Question question = mExerciseExecutor.getQuestionByIndex(position);
        if (question != null) {
            switch (question.getType()) {
                case 10:
                    mTvTitle.setText((1 + mVpQuizBody.getCurrentItem()) + " " + getResources().getString(R.string.single_choice));
                    break;
                case 15:
                    mTvTitle.setText((1 + mVpQuizBody.getCurrentItem()) + " " + getResources().getString(R.string.multi_choice));
                    break;
            }
        }
    }

    private void enabledNextButton(boolean result) {
        mBtnNext.setEnabled(result);
        if ((mVpQuizBody.getCurrentItem() + 1) >= mVpQuizBody.getAdapter().getCount()) {
            mBtnNext.setText(getResources().getString(R.string.continue_play));
        } else {
            mBtnNext.setText(getResources().getString(R.string.next_quiz));
        }
    }

    private void startExercise(Bundle savedInstanceState) {
        // Saved state wins over intent extras, so a recreated activity uses the index and state
        // written by onSaveInstanceState.
        Bundle data = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        mExerciseExecutor = null;
        if (data != null) {
            mExerciseExecutor = (IExerciseExecutor) data.getSerializable("exercise");
        }
        if (mExerciseExecutor == null) {
            // 没有传递数据
            ToastHelper.toast(this, getString(R.string.no_exercise_info));
        } else {
            // 有数据获得作答记录
            mRecordIndex = data.getInt("index");
            mCheckState = data.getInt("state");
            Log.e("DDDD", "startExercise mRecordIndex="+mRecordIndex+",mCheckState="+mCheckState+",s="+mExerciseState);
            // Stores the executor as the current exercise in ExerciseStatusContainer before the
            // build starts.
            ExerciseStatusContainer.setCurrentExercise(mExerciseExecutor);
            mPageLoader.showLoader(null);
            mExerciseExecutor.buildExercise(this, 0, 0,
                    mExerciseBuildSuccessListener, mExerciseBuildFailListener);
        }
    }

    /**
     * 创建试题Fragments
     *
     * @param questionsCount
     *            试题的数量
     */
    private void rebuildQuestionsPage(int questionsCount) {
        Log.e("DDDD", "rebuildQuestionsPage=mCheckState="+mCheckState+",s="+mExerciseState);
        // A new adapter is made on every successful build, from the count and both mode values.
        mVpQuizBody.setAdapter(new VideoQuizBodyAdapter(getSupportFragmentManager(), questionsCount, mCheckState, mExerciseState));
        showQuestionPosition(0);
        if (mRecordIndex >= 0) {
            // Changing the item here fires onPageSelected, so the previous-answer gate also
            // applies to the restored page.
            mVpQuizBody.setCurrentItem(mRecordIndex, false);
        }

    }

    private void initFields() {
		mVpQuizBody = findViewById(R.id.vp_quiz_body, ViewPager.class);

		mPageLoader = new LoadWrapper(mVpQuizBody);
		mBtnNext = findViewById(R.id.btn_next, Button.class);
		mBtnBack = findViewById(R.id.btn_back, ImageButton.class);
		mTvTitle = findViewById(R.id.tv_title, TextView.class);
        mVpQuizBody.setOnPageChangeListener(this);
		mBtnNext.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		registerReceivers();
        // Asks the pager's parent not to intercept touch events, so swipes go to the pager.
        mVpQuizBody.getParent().requestDisallowInterceptTouchEvent(true);
    }

	private void registerReceivers() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Both actions are delivered to the same receiver, each through its own filter.
		String[] actions = new String[] {
			ReceiverAction.ACTION_EXERCISE,
			IExerciseCallbackAction.ACTION_CALLBACK_SERIAL
		};

		for (String action : actions) {
			mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter(action));
		}
	}

	private void actionStatusDialogAct(Intent intent) {

		Action status = (Action) intent.getSerializableExtra("actionName");
		StatusDialogFragment dialog = getCurrentStatusDialog();
		// Exit-type actions finish the activity; a visible status dialog is dismissed whatever the
		// action.
		if (status == Action.END_EXERCISE || status == Action.EXIT
			|| status == Action.CONFIRM_EXIT || status == Action.SAVE_EXIT) {
			finish();
		}

		if (dialog != null && dialog.isVisible()) {
			dialog.dismiss();
		}
	}

    private void showQuestionPosition(int position) {
        if (mVpQuizBody.getAdapter() != null) {
        }
	}

	/**
	 * Reuses the dialog found by tag or creates one; returns true only when a non-null status was
	 * shown.
	 */
	private boolean showExerciseStatus(ExerciseStatus status) {
		boolean result = false;
		if (status != null) {
			StatusDialogFragment dialog = getCurrentStatusDialog();

			if (dialog == null) {
				dialog = StatusDialogFragment.newInstance(status);
			}

			dialog.show(getSupportFragmentManager(), StatusDialogFragment.class
				.getSimpleName());

			result = true;
		}

		return result;
	}

	/**
	 * Looks the dialog up by the simple class name, the same tag showExerciseStatus shows it
	 * under.
	 */
	private StatusDialogFragment getCurrentStatusDialog() {
		return (StatusDialogFragment) getSupportFragmentManager()
				.findFragmentByTag(StatusDialogFragment.class.getSimpleName());
	}
}
