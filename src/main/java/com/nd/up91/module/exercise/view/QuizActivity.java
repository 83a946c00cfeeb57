/*
 * Runs one exercise session: it restores or receives a serialized IExerciseExecutor, asks it to
 * build the exercise, and then fills a ViewPager with one page per question. The executor is
 * published through ExerciseStatusContainer and is the shared state behind commit, redo, notes and
 * the answer sheet. Footer buttons, bus events and local broadcasts all come back here and lead to
 * a dialog, a broadcast to restart in another mode, or the statistics screen. startExercise must
 * run after initFields and setupActionBar, because it uses the loader and the control container
 * that those two create.
 */
package com.nd.up91.module.exercise.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.biz.work.Constants;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;
import com.nd.up91.module.exercise.common.IExerciseExecutor;
import com.nd.up91.module.exercise.domain.entry.ExerciseStartEntry;
import com.nd.up91.module.exercise.domain.model.Action;
import com.nd.up91.module.exercise.domain.model.ExerciseStatus;
import com.nd.up91.module.exercise.view.base.QBaseActivity;
import com.nd.up91.module.exercise.view.dialog.QuizSheetDialogFragment;
import com.nd.up91.module.exercise.view.dialog.StatusDialogFragment;
import com.nd.up91.module.exercise.view.helper.ViewHelper;
import com.nd.up91.module.exercise.view.listener.ReceiverAction;
import com.nd.up91.module.exercise.view.listener.RetryListener;
import com.nd.up91.module.exercise.view.page.QuizBodyAdapter;
import com.nd.up91.module.exercise.view.widget.CustomFooterFragment;
import com.nd.up91.ui.guide.ExerciseGuideDialogFragment;
import com.nd.up91.ui.helper.loaderwrapper.LoadWrapper;

import java.io.Serializable;

/**
 * 做题页面
 */
public class QuizActivity extends QBaseActivity implements CompoundButton.OnCheckedChangeListener {

    private IExerciseExecutor mExerciseExecutor;

    private ViewPager mVpQuizBody;
    private TextView mTvQuizTitle;
    private CheckBox mCbNote, mCbDisabuse;
    private LoadWrapper mPageLoader;
    private QuizBodyAdapter mQuizBodyAdapter;
    
    private int mExerciseState;
    private int mExerciseFromStart;
    private ExerciseStartEntry mExerciseStartEntry;
    private QuizCtrlContainer mQuizCtrlContainer;
    private FrameLayout mFlQuizHeader;
    private LocalBroadcastManager mLocalBroadcastManager;
    private int recordIndex = -1;
    private boolean showRedoWrong;
    int footerState;

    /**
     * Runs when buildExercise succeeds. It sets up the footer and the title for the current mode,
     * then either builds the pages or shows an empty message.
     */
    private SuccessListener<ExerciseStartEntry> mExerciseBuildSuccessListener = new SuccessListener<ExerciseStartEntry>() {
        @Override
        public void onResponse(ExerciseStartEntry response) {
            mExerciseStartEntry = response;
            // When the entry's last status is 0 and the DAO still reports a new start, the DAO's
            // current status is moved to continue.
            if (mExerciseStartEntry.getLastStatus() == 0) {
                if (mExerciseStartEntry.getExerciseDao().getCurrentLastStatus() == Constants.START_NEW_EXERCISE) {
                    mExerciseStartEntry.getExerciseDao().setCurrentStatus(Constants.CONTINUE_EXERCISE);
                }
            }
            if (mExerciseState == Constants.CHECK_EXERCISE) {
                ExerciseStatus exerciseStatus = mExerciseStartEntry.getExerciseDao().getCurrentStatic(0);
                // True when some answers are wrong. For example, total 10 and right 8 give true,
                // and the footer's redo button then reopens only the wrong questions instead of
                // the whole exercise.
                showRedoWrong = exerciseStatus.getTotal() != exerciseStatus.getRight();
                mFooter.setRedoWrong(showRedoWrong);
            } else {
                mFooter.setFooterState(CustomFooterFragment.FOOTER_STATE_NAMAL);
            }
            // The footer state as configured for this mode is kept here, so that onQuizPageChanged
            // can put it back after the submit state shown on the last page.
            footerState = mFooter.getFootState();
            if (mExerciseState == Constants.REDO_WRONG_EXERCISE) {
                mTvQuizTitle.setText("错题重做");
            } else if (mExerciseState == Constants.CONTINUE_EXERCISE) {
                // In continue mode the title still says redo-wrong when the saved status came from
                // a redo-wrong run.
                if (mExerciseStartEntry.getExerciseDao().getCurrentStatus().getStatus() == Constants.REDO_WRONG_EXERCISE) {
                    mTvQuizTitle.setText("错题重做");
                }
            }
            int questionCount = response.getQuestionCount();
            // A count of 0 or less never creates an adapter, so the back key then exits directly.
            if(questionCount > 0){
                mPageLoader.hideLoader();
                rebuildQuestionsPage(questionCount);
            }else{
                mPageLoader.showMessage("暂无题目");
            }
        }
    };

    /**
     * Serves as both the failure callback and the retry button's click handler for the exercise
     * build.
     */
    private RetryListener mExerciseBuildFailListener = new RetryListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // The listener passes itself as the retry action, so the error message shows a button
            // that calls onClick below.
            mPageLoader.showMessage(0, error.getMessage(), this);
        }

        @Override
        public void onClick(View view) {
            mPageLoader.showLoader(null);
            // Rebuilds with the same mode and origin, passing itself again as the fail listener,
            // so every failure offers another retry.
            mExerciseExecutor.buildExercise(QuizActivity.this, mExerciseState, mExerciseFromStart,
                    mExerciseBuildSuccessListener, mExerciseBuildFailListener);
        }
    };
    @Override
    protected void createView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quiz);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {

        // initFields must come first: it creates the pager and the loader used by everything after
        // it.
        initFields();
        bindFooter(R.id.frg_quiz_footer);
        setupActionBar();

        // 设置选项卡导航事件
        mVpQuizBody.setOnPageChangeListener(mOnPageChangeListener);

        // 开始做题
        startExercise(savedInstanceState);
        /**
         *  延迟300毫秒获取题目区域的实际显示高度
         */
        mVpQuizBody.postDelayed(new Runnable() {
            @Override
            public void run() {
				// Until this runs the field holds 0, and a quiz sheet opened earlier receives that
				// 0 as its height.
				mRealDisplayHeight = ViewHelper.getRealDisplayHeight(QuizActivity.this.getWindow());
            }
        }, 300);

    }
    private int mRealDisplayHeight; // 可显示内容高度
    @Override
    public void onBackPressed() {

        // 先判断是否展开设置浮层、答题卡浮层
        if (removeDataRecord(R.id.rl_quiz) == false) {

                // 如果页面数未添加，则直接退出
            if (mVpQuizBody.getAdapter() == null || mVpQuizBody.getAdapter().getCount() == 0) {
                super.onBackPressed();
            } else {
                    /*  如果练习中未有答题：
                    *       1、检查练习退出，直接退；
                    *       2、其它练习，直接退；
                    *   如果练习中有答题：
                    *       1、检查练习，直接退；
                    *       2、其它练习，显示退出提示，未显示时直接退；
                    */
                if (mExerciseState == Constants.CHECK_EXERCISE) {
                    super.onBackPressed();
                } else {
                    // A null executor, or one with no answered question, exits without a prompt.
                    if (mExerciseExecutor == null || mExerciseExecutor.getCurrentExerciseStatus(0).getDone() == 0) {
                        super.onBackPressed();
                    } else {
                        // showSingleDialog returning false means no exit dialog was shown, so the
                        // activity exits directly.
                        if (mExerciseExecutor == null || StatusDialogFragment.showSingleDialog(getSupportFragmentManager(), mExerciseExecutor.getStatusForExit()) == false) {
                            super.onBackPressed();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if bindView never reached registerReceivers.
        if(mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 检查是否打开了设置对话框，如果是，则关闭。
        if (mQuizCtrlContainer != null) {
            // Closes the setting dialog when the screen rotates.
            mQuizCtrlContainer.closeSettingIfVisible();
        }

        /**
         *  屏幕旋转时，重新获取题目区域的实际显示高度
         */
        mVpQuizBody.postDelayed(new Runnable() {
            @Override
            public void run() {
				// Waits 500 ms, longer than the 300 ms used at startup, before measuring the
				// height again.
				mRealDisplayHeight = ViewHelper.getRealDisplayHeight(QuizActivity.this.getWindow());
            }
        }, 500);


    }

    /**
     * Stores under the same keys startExercise reads ("exercise", "index", "state", "from"), so a recreated
     * activity restores the executor and its page.
     */
    private void saveInstanceState(Bundle outState) {
        IExerciseExecutor exercise = ExerciseStatusContainer.getCurrentExercise();
        if(exercise != null) {
            outState.putSerializable("exercise", (Serializable)mExerciseExecutor);
        }
        if (mVpQuizBody.getAdapter() != null) {
            outState.putInt("index", mVpQuizBody.getCurrentItem());
        }
        // A recreated screen goes on with the answers given so far: check mode is kept, any other
        // mode comes back as continue (a new start or a redo would clear the answers).
        outState.putInt("state", mExerciseState == Constants.CHECK_EXERCISE
                ? Constants.CHECK_EXERCISE : Constants.CONTINUE_EXERCISE);
        outState.putInt("from", mExerciseFromStart);
    }

    /**
     * Returns true only when a fragment was found in the given container and removed with the
     * slide animations.
     */
    private boolean removeDataRecord(int resId) {

        boolean result = false;
        FragmentManager sfm = getSupportFragmentManager();
        Fragment f = sfm.findFragmentById(resId);
        if (f != null) {
            FragmentTransaction tans = sfm.beginTransaction();
            tans.setCustomAnimations(R.anim.slide_up, R.anim.slide_slow_down);
            tans.remove(f);
            // Allowing state loss lets the removal commit even after the state has been saved. In
            // that case the removal may not survive a restore.
            tans.commitAllowingStateLoss();
            result = true;
        }
        return result;

    }

    private void startExercise(Bundle savedInstanceState) {
        // On first launch the intent extras are read under the same keys that saveInstanceState
        // writes, so launch and restore share one path.
        if (savedInstanceState == null) {
            savedInstanceState = this.getIntent().getExtras();
        }
        mExerciseExecutor = null;
        if(savedInstanceState != null) {
            mExerciseExecutor = (IExerciseExecutor)savedInstanceState.getSerializable("exercise");
        }
        // Without an executor the activity only shows a toast and stays empty: no loader and no
        // build request.
        if(mExerciseExecutor == null) {
            ToastHelper.toast(this, getString(R.string.no_exercise_info));
            return;
        }
        // Bundle.getInt gives 0 for a missing key, so a launch without "index" opens page 0.
        recordIndex = savedInstanceState.getInt("index");
        mExerciseState = savedInstanceState.getInt("state");
        mExerciseFromStart = savedInstanceState.getInt("from");
        // The note checkbox is shown or hidden according to the executor's appearance profile.
        mQuizCtrlContainer.setNoteVis(mExerciseExecutor.getAppearanceProfile().hasFunction(2));

        // Publishes the executor as the current exercise; saveInstanceState checks this slot
        // before it saves the executor.
        ExerciseStatusContainer.setCurrentExercise(mExerciseExecutor);

        // The loader covers the pager until the success or fail listener replaces it.
        mPageLoader.showLoader(null);
        mExerciseExecutor.buildExercise(this, mExerciseState, mExerciseFromStart, mExerciseBuildSuccessListener, mExerciseBuildFailListener);
    }
    private void rebuildQuestionsPage(int count) {
        // Every successful build replaces the adapter with a new one sized to the question count.
        mQuizBodyAdapter = new QuizBodyAdapter(getSupportFragmentManager(), count);
        mVpQuizBody.setAdapter(mQuizBodyAdapter);
        // recordIndex starts at -1. Once a restore or launch bundle has been read it is at least
        // 0, so the saved page is selected without animation.
        if (recordIndex >= 0) {
            mVpQuizBody.setCurrentItem(recordIndex, false);
        }
        // Check mode opens the answer sheet at once; the other modes show the mini guide instead.
        if(mExerciseState == Constants.CHECK_EXERCISE) {
            showQuizSheetDialog();
        }else {
            ExerciseGuideDialogFragment.showMiniGuide(getSupportFragmentManager());
        }
    }

    // ===========================================================================================
    // 做题事件
    // ===========================================================================================

    @ReceiveEvents(name = "ExerciseEvent.onClickCommit")
    private void onClickExerciseCommit() {
        if (mExerciseExecutor == null) {
            return;
        }
        // Commit is refused while no question has been answered.
        if(mExerciseExecutor.getCurrentExerciseStatus(0).getDone() == 0) {
            ToastHelper.toast(this, "您还没有作答，不能提交答案呢！");
            return;
        }
        StatusDialogFragment.showSingleDialog(getSupportFragmentManager(), mExerciseExecutor.getStatusForCommit());
    }

    @ReceiveEvents(name = "ExerciseEvent.onClickRedoWrong")
    private void onClickExerciseRedoWrong() {
        // Passes the executor and the redo-wrong mode to whatever local receiver handles this
        // action, then closes this screen.
        Intent intent = new Intent(ReceiverAction.ACTION_REDOWRONG_EXERCISE);
        intent.putExtra("exercise", (Serializable) mExerciseExecutor);
        intent.putExtra("state", Constants.REDO_WRONG_EXERCISE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();

    }

    @ReceiveEvents(name = "ExerciseEvent.onClickRedo")
    private void onClickExerciseRedo() {
        Intent intent = new Intent(ReceiverAction.ACTION_START_EXERCISE);
        intent.putExtra("exercise", (Serializable) mExerciseExecutor);
        // Same hand-off as redo-wrong, but the mode asks for a fresh start of the whole exercise.
        intent.putExtra("state", Constants.START_NEW_EXERCISE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @ReceiveEvents(name = "ExerciseEvent.onClickQuizSheetItem")
    private void onClickQuizSheetItem(int index) {
        // Jumps straight to the page picked in the answer sheet, without a scroll animation.
        mVpQuizBody.setCurrentItem(index, false);
    }

    @ReceiveEvents(name = "ExerciseEvent.onQuizPageChanged")
    private void onQuizPageChanged(int position) {
        if (mExerciseState != Constants.CHECK_EXERCISE) {
            // Outside check mode, the last page switches the footer to submit. For example, with
            // 10 questions, item 9 shows submit and item 8 shows the saved footerState again.
            if (mVpQuizBody.getCurrentItem() == (mVpQuizBody.getAdapter().getCount() - 1)) {
                mFooter.setFooterState(CustomFooterFragment.FOOTER_STATE_SUMBIT);

            } else {

                mFooter.setFooterState(footerState);
            }
        }

    }

    // ===========================================================================================
    // 私有方法
    // ===========================================================================================

    private void setupActionBar() {
        LayoutInflater infl = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then added to the header frame by hand.
        View v = infl.inflate(R.layout.include_quiz_title_header, null);
        mFlQuizHeader.addView(v);

        View butBack = v.findViewById(R.id.btn_header_left);
        butBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mTvQuizTitle = (TextView) v.findViewById(R.id.tv_header_title);

        // The container wires the header's control buttons to mOnClickQuizCtrl.
        mQuizCtrlContainer = new QuizCtrlContainer();
        mQuizCtrlContainer.init(v, mOnClickQuizCtrl);
        mCbNote = mQuizCtrlContainer.getmCbNote();
        mCbDisabuse = mQuizCtrlContainer.getmCbDisabuse();

        mFooter.setCardClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The button stays disabled for 300 ms so that a quick double tap cannot open the
                // sheet twice.
                v.setEnabled(false);
                toggleQuizSheet(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 300);

            }
        });
        mFooter.setSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Same 300 ms guard, so one tap cannot start two commit dialogs.
                v.setEnabled(false);
                onClickExerciseCommit();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 300);
            }
        });
        mFooter.setRedoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setEnabled(false);
                // showRedoWrong was set when the build finished, so this button follows the result
                // of the last build.
                if (showRedoWrong) {
                    onClickExerciseRedoWrong();
                } else {
                    onClickExerciseRedo();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 300);
            }
        });
    }

    private void toggleQuizSheet(boolean isChecked) {
        if (isChecked) {
            showQuizSheetDialog();
        } else {
            closeQuizSheetDialog();
        }
    }

    private View.OnClickListener mOnClickQuizCtrl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every header control click goes through responseQuizCtrl, which tells the controls
            // apart by view id.
            responseQuizCtrl(v.getId());
        }
    };

    /**
     * 题目页切换事件
     * @see android.support.v4.view.ViewPager.OnPageChangeListener
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // Only page selection is handled; scroll progress and scroll state are ignored.
            onQuizPageChanged(position);
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void responseQuizCtrl(int viewId) {
        // Any control click first closes an open setting dialog. Only the note and disabuse ids go
        // on to call the executor.
        mQuizCtrlContainer.closeSettingIfVisible();
        if (mExerciseExecutor == null) {
            return;
        }
        if (viewId == R.id.cb_quiz_ctrl_note) {
            mExerciseExecutor.callAddNote(getSupportFragmentManager());

        } else if (viewId == R.id.cb_quiz_ctrl_disabuse) {
            mExerciseExecutor.callAddDisabuse(getSupportFragmentManager());
        }
    }

    private void initFields() {

        mFlQuizHeader = (FrameLayout) findViewById(R.id.frg_quiz_header);
        mVpQuizBody = findViewById(R.id.vp_quiz_body, ViewPager.class);
        // The loader wraps the pager, so it can cover it with a spinner, an empty message or a
        // retry message.
        mPageLoader = new LoadWrapper(mVpQuizBody);

        // 注册广播事件
        registerReceivers();

    }

    private void registerReceivers() {

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        String[] actions = new String[] {
                ReceiverAction.ACTION_EXERCISE,};
        for(String action : actions){
            // Registered with the same receiver that onDestroy unregisters.
            mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter(action));
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only ACTION_EXERCISE is registered, so this is the only branch that can run.
            if(ReceiverAction.ACTION_EXERCISE.equals(action)) {
                actionStatusDialogAct(intent);
            }
        }
    };

    private void actionStatusDialogAct(Intent intent) {
        // The status dialogs report the chosen action in the "actionName" extra.
        Action act = (Action)intent.getSerializableExtra("actionName");
        StatusDialogFragment dialog = StatusDialogFragment.getCurrentDialogFragment(getSupportFragmentManager());
        // Any of these four actions closes the activity.
        if (act == Action.END_EXERCISE || act == Action.EXIT || act == Action.CONFIRM_EXIT || act == Action.SAVE_EXIT) {
            finish();
        }else if(act == Action.REDO_WRONG) {
            actionRedoWrongQuestions();
        }else if(act == Action.CONFIRM_COMMIT) {
            // Sends all answers. Success opens the statistics screen; failure only shows a toast
            // and the user stays here.
            mExerciseExecutor.commitAllAnswer(this, mSuccessSubmitAnswerListener, mFailSubmitAnswerListener);
        }
        // The current status dialog is dismissed after every action, including actions no branch
        // above handles.
        if(dialog != null && dialog.isVisible()) {
            dialog.dismiss();
        }
    }

    private void actionRedoWrongQuestions() {
        // Same hand-off as onClickExerciseRedoWrong, but it is reached from a status dialog
        // action.
        Intent intent = new Intent(ReceiverAction.ACTION_REDOWRONG_EXERCISE);
        intent.putExtra("exercise", (Serializable) mExerciseExecutor);
        intent.putExtra("state", Constants.REDO_WRONG_EXERCISE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    private SuccessListener<Boolean> mSuccessSubmitAnswerListener = new SuccessListener<Boolean>() {

        @Override
        public void onResponse(Boolean response) {
            // The boolean result is not inspected; any success response moves on to the statistics
            // screen.
            commitExercise();
        }
    };

    private FailListener mFailSubmitAnswerListener = new FailListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ToastHelper.toast(QuizActivity.this, error.getMessage());
        }
    };

    private void commitExercise() {
        // The statistics screen receives the executor under the same "exercise" key, and this
        // screen then finishes.
        Intent intent = new Intent(this, ExerciseStatisticsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("exercise", (Serializable)mExerciseExecutor);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void showQuizSheetDialog() {
        if(mVpQuizBody != null && mVpQuizBody.getAdapter() != null){
            // Hides the soft keyboard while the answer sheet is open.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            int currentPageIndex = mVpQuizBody.getCurrentItem();
            int questionCount = mVpQuizBody.getAdapter().getCount();
            // An existing sheet found by tag is reused, so repeated taps or a restore never stack
            // two sheets.
            QuizSheetDialogFragment dialogFragment = findQuizSheetDialog();
            if(dialogFragment == null) {
                // The sheet receives the current page, the question count, the origin and the
                // measured display height when it is created.
                dialogFragment = QuizSheetDialogFragment.newInstance(mExerciseExecutor, mExerciseStartEntry, currentPageIndex, questionCount, mExerciseFromStart, mRealDisplayHeight);
            }
            // show is skipped when the fragment is already attached.
            if(dialogFragment.isAdded() == false) {
                dialogFragment.show(getSupportFragmentManager(), QuizSheetDialogFragment.TAG);
            }
        }
    }

    private void closeQuizSheetDialog() {
        QuizSheetDialogFragment dialogFragment = findQuizSheetDialog();
        if(dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.dismiss();
        }
    }

    private QuizSheetDialogFragment findQuizSheetDialog() {
        return (QuizSheetDialogFragment)getSupportFragmentManager().findFragmentByTag(QuizSheetDialogFragment.TAG);
    }
}
