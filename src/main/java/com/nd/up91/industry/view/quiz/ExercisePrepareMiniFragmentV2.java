/*
 * Shows an exercise preview that first fetches the user's last status and then reveals one of
 * three panels: start, continue, or a best-result ring with an accuracy percentage. onCreateView
 * copies the arguments and binds the views, onActivityCreated builds a SerialExercise executor
 * from the Serial and ExerciseInfo, and every onResume shows the loading panel and fetches the
 * status again. The fragment passes itself as the IRequestExecutor for these fetches, and its
 * doRequest methods either save offline-capable requests when there is no network or add requests
 * to a lazily created Volley queue. exerciseState keeps the fetched status and decides what the
 * continue button starts. isAttach stops a delayed close from firing after detach.
 */
package com.nd.up91.industry.view.quiz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.SerialSparseArray;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.util.FastClickUtils;
import com.nd.up91.industry.view.study.module.ExerciseRequireImpl;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.biz.BaseExercise;
import com.nd.up91.module.exercise.biz.SerialExercise;
import com.nd.up91.module.exercise.biz.task.OfflineRequestSaveTask;
import com.nd.up91.module.exercise.biz.work.Constants;
import com.nd.up91.module.exercise.common.ExerciseInfo;
import com.nd.up91.module.exercise.common.IExerciseExecutor;
import com.nd.up91.module.exercise.common.IRequestExecutor;
import com.nd.up91.module.exercise.domain.entry.ExerciseBestResultEntry;
import com.nd.up91.module.exercise.domain.entry.ExerciseStatusEntry;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.nd.up91.module.exercise.request.base.IOfflineHandler;
import com.nd.up91.ui.widget.NewRingProgressBar;

import java.util.List;

public class ExercisePrepareMiniFragmentV2 extends Fragment implements View.OnClickListener, IRequestExecutor{
    public static final String TAG = ExercisePrepareMiniFragmentV2.class.getSimpleName();

    private Bundle mData;
    /**
     * Arguments use the keys KEY_EXERCISE_INFO and KEY_SERIAL, which are read in initView,
     * onActivityCreated and startExercise.
     */
    public static ExercisePrepareMiniFragmentV2 newInstance(Bundle args) {
        ExercisePrepareMiniFragmentV2 fragment = new ExercisePrepareMiniFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    private TextView tvTitle;
    private TextView tvCount;
    private TextView tvEnter;
    private TextView tvReStart;
    private TextView tvCheck;
    private TextView tvContinue;
    private ImageView btnBack;

    private TextView mTvAccuracy;
    private NewRingProgressBar mRpbRate;
    private View mLlGoExercise;
    private View mRlReExercise;
    private View mLlContinueExercise;
    private View mLoadingLayout;
    private TextView mTvErrorTips;

    /**
     * Pixel size of the h6 dimension, used only for the "%" sign in the accuracy text. It is set
     * in onActivityCreated, before any status response can arrive.
     */
    private int mAccuracyTextSize;
    /**
     * Stays null when the fragment has no arguments; onResume then skips the fetch, so the loading
     * panel stays visible.
     */
    private IExerciseExecutor mExerciseExecutor;
    private SerialSparseArray mUserAnswers;
    private ExerciseStatusEntry mExerciseStatusEntry;
    /**
     * Holds the status from the last successful fetch and starts at 0. onClick reads it to decide
     * what tv_continue does.
     */
    private int exerciseState = 0;
    /**
     * Bound to the looper of the thread that creates the fragment; used only for the 3000 ms close
     * after a failed fetch.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout params are not resolved against
        // the container.
        View v = inflater.inflate(R.layout.fg_exercise_pre_mini_2, null);
        saveBundle(savedInstanceState);
        initView(v);
        initListener();
        return v;
    }

    public void saveBundle(Bundle savedInstanceState) {
        if (mData == null) {
            mData = getArguments();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The executor is built only when arguments exist; otherwise it stays null.
        if (mData != null) {
            mAccuracyTextSize = getResources().getDimensionPixelSize(com.nd.up91.ui.R.dimen.h6);
            ExerciseInfo exerciseInfo = (ExerciseInfo) mData.getSerializable(KEY_EXERCISE_INFO);
            Serial serial = (Serial) mData.getSerializable(KEY_SERIAL);
            BaseExercise e = new SerialExercise(serial);
            e.setModuleRequire(new ExerciseRequireImpl(exerciseInfo));
            mExerciseExecutor = e;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from an exercise fetches the status again and
        // rebuilds the panels.
        showLoading();
        if (mExerciseExecutor != null) {
            getUserLastStatus(mExerciseExecutor);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read by the delayed runnable that posts the close event after a failed fetch.
        isAttach = true;
    }

    /**
     * Created lazily by getRequestQueue; one queue per fragment instance.
     */
    private RequestQueue mQueue;

    @Override
    public void onDetach() {
        // Cleared first, so a delayed close that fires later sees false and posts nothing.
        isAttach = false;
        if (mQueue != null && getActivity() != null) {
            // Cancels queued requests whose tag is the hosting activity, then stops the queue's
            // dispatcher threads.
            mQueue.cancelAll(getActivity());
            mQueue.stop();
        }
        super.onDetach();
    }

    public void initView(View v) {
        mLoadingLayout = v.findViewById(com.nd.hy.media.R.id.rl_loading);
        mLlGoExercise = v.findViewById(R.id.ll_go_exercise);
        mRlReExercise = v.findViewById(R.id.rl_re_exercise);
        mLlContinueExercise = v.findViewById(R.id.ll_continue_exercise);
        tvTitle = (TextView) v.findViewById(com.nd.hy.media.R.id.tv_title);
        tvCount = (TextView) v.findViewById(R.id.tv_quiz_count);
        tvEnter = (TextView) v.findViewById(R.id.tv_enter);
        tvReStart = (TextView) v.findViewById(R.id.tv_re_exercise);
        tvCheck = (TextView) v.findViewById(R.id.tv_exercise_check);
        tvContinue = (TextView) v.findViewById(R.id.tv_continue);
        btnBack = (ImageView) v.findViewById(R.id.img_mini_back);
        mTvAccuracy = (TextView) v.findViewById(R.id.tv_accuracy);
        mTvErrorTips = (TextView) v.findViewById(R.id.tv_exercise_error_tip);
        mRpbRate = (NewRingProgressBar) v.findViewById(R.id.img_bg_accuracy);
        if (mData != null) {
            ExerciseInfo exerciseInfo = (ExerciseInfo) mData.getSerializable(KEY_EXERCISE_INFO);
            tvTitle.setText(exerciseInfo.getCourseTitle());
            tvCount.setText(getString(R.string.exercise_prepare_info, exerciseInfo.getTotalCount()));
        }
        if (getActivity() != null) {
            // Loads the font from the assets path and applies it to the accuracy number shown over
            // the ring.
            Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-CondLight.ttf");
            mTvAccuracy.setTypeface(typeFace);
        }
    }

    public void initListener() {
        tvEnter.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        tvReStart.setOnClickListener(this);
        tvCheck.setOnClickListener(this);
        tvContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores the tap when FastClickUtils.isFastDoubleClick() returns true, so one quick
        // double tap cannot start an exercise twice.
        if(FastClickUtils.isFastDoubleClick())return;
        switch (v.getId()) {
            case R.id.img_mini_back:
                EventBus.postEvent("closeMiniExercise");
                break;
            // Enter and re-exercise fall through to the same branch; both start a fresh exercise.
            case R.id.tv_enter:
            case R.id.tv_re_exercise:
                startExercise(Constants.START_NEW_EXERCISE);
                break;
            case R.id.tv_exercise_check:
                startExercise(Constants.CHECK_EXERCISE);
                break;
            case R.id.tv_continue:
                // Resumes only when the fetched status was CONTINUE_EXERCISE or
                // REDO_WRONG_EXERCISE. Any other value, including the initial 0 before a fetch
                // succeeds, starts a new exercise instead.
                if(exerciseState == Constants.CONTINUE_EXERCISE || exerciseState == Constants.REDO_WRONG_EXERCISE){
                    startExercise(Constants.CONTINUE_EXERCISE);
                    break;
                }
                startExercise(Constants.START_NEW_EXERCISE);
                break;
        }
    }

    private static final String KEY_EXERCISE_INFO = "exercise_info";
    private static final String KEY_SERIAL = "serial";

    /**
     * Hides every panel except the loading one; a status callback later reveals exactly one panel
     * or the error tip.
     */
    private void showLoading() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLlGoExercise.setVisibility(View.GONE);
        mLlContinueExercise.setVisibility(View.GONE);
        mRlReExercise.setVisibility(View.GONE);
    }

    private boolean isAttach = false;

    private boolean bBuilded = false;

    /**
     * 获取当前用户的练习状态
     */
    private void getUserLastStatus(IExerciseExecutor executor) {
        showLoading();
        // The fragment itself is passed as the IRequestExecutor that the status request goes
        // through.
        executor.getUserLastStatus(this, new SuccessListener<ExerciseStatusEntry>() {
            @Override
            public void onResponse(ExerciseStatusEntry exerciseStatusEntry) {
                // A null entry leaves the loading panel visible and exerciseState unchanged.
                if (exerciseStatusEntry != null) {
                    mExerciseStatusEntry = exerciseStatusEntry;
                    int state = exerciseStatusEntry.getStatus();
                    if (exerciseStatusEntry.getLastStatus() == 0) { //第一次做练习
                        mLoadingLayout.setVisibility(View.GONE);
                        mLlGoExercise.setVisibility(View.VISIBLE);
                    } else {
                        // For CHECK_EXERCISE the loading panel stays up until getUserBestResult's
                        // callback swaps in the result panel; any other state shows the continue
                        // panel at once.
                        if (state == Constants.CHECK_EXERCISE) {
                            getUserBestResult();
                        } else {
                            mLoadingLayout.setVisibility(View.GONE);
                            mLlContinueExercise.setVisibility(View.VISIBLE);
                        }
                    }
                    // Stored after the panel has been chosen; the continue button reads it later.
                    exerciseState = state;
                }
            }
        }, new FailListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //数据请求失败
                mLoadingLayout.setVisibility(View.GONE);
                // The error tip replaces the loading panel, and the card asks to close after 3000
                // ms.
                mTvErrorTips.setVisibility(View.VISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached during the delay; without this check
                        // the close event would still be posted.
                        if(isAttach){
                            //3秒后关闭当前页面
                            EventBus.postEvent("closeMiniExercise");
                        }
                    }
                }, 3000);
            }
        });
    }

    @Override
    public void doRequest(Request... reqs) {
        // The default tag is the fragment itself.
        doRequest(this, reqs);
    }

    @Override
    public void doRequest(Object tag, Request... reqs) {
        if (getActivity() != null) {
            RequestQueue queue = getRequestQueue(getActivity());
            // Two or more requests are added one by one, exactly one adds reqs[0], and zero adds
            // nothing. Nothing is sent while there is no activity.
            if (reqs.length > 1) {
                for (Request r : reqs) {
                    addRequest(queue, tag, r, getActivity());
                }
            } else if (reqs.length > 0) {
                addRequest(queue, tag, reqs[0], getActivity());
            }
        }
    }

    @Override
    public void doRequest(List<Request> reqs) {
        // A null or empty list is ignored. Otherwise the list becomes an array and goes through
        // doRequest(Request...), so the tag is the fragment.
        if (reqs != null && !reqs.isEmpty()) {
            Request[] reqArr = new Request[reqs.size()];
            reqs.toArray(reqArr);
            doRequest(reqArr);
        }
    }

    protected RequestQueue getRequestQueue(Context ctx) {
        // The queue is created and started on the first call only; later calls return the same
        // instance.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(ctx);
            mQueue.start();
        }
        return mQueue;
    }

    private void addRequest(RequestQueue queue, Object tag, Request req, Context ctx) {
        // Offline handling comes first: a request saved for later is not queued. A request that
        // cannot be saved is dropped with a no-connection toast while offline; online, it is
        // queued with the given tag.
        if (!doOfflineRequest(req)) {
            if (!NetStateManager.onNet(false)) {
                ToastHelper.toast(ctx, ctx.getString(com.nd.up91.ui.R.string.no_connection));
            } else {
                // setTag is applied to the request that queue.add returns.
                queue.add(req).setTag(tag);
            }
        }
    }

    private boolean doOfflineRequest(Request req) {
        if (!NetStateManager.onNet(false) && req instanceof IOfflineHandler) {
            // Only requests that implement IOfflineHandler are saved this way, through
            // OfflineRequestSaveTask.
            new OfflineRequestSaveTask((IOfflineHandler) req).execute();
            return true;
        } else {
            return false;
        }
    }

    private void getUserBestResult() {
        mExerciseExecutor.getUserBestResult(this, new SuccessListener<ExerciseBestResultEntry>() {
            @Override
            public void onResponse(ExerciseBestResultEntry exerciseBestResultEntry) {
                mLoadingLayout.setVisibility(View.GONE);
                mRlReExercise.setVisibility(View.VISIBLE);
                resetStatus(exerciseBestResultEntry);
            }
        }, null);
    }

    private void resetStatus(ExerciseBestResultEntry exerciseBestResultEntry) {
        int correctRate = 0;
        if (exerciseBestResultEntry != null) {
            // Truncates to a whole percent, for example 7 correct of 9 gives 77.77 and then 77. A
            // null entry gives 0.
            correctRate = (int) (exerciseBestResultEntry.getCorrectCount()*100f/exerciseBestResultEntry.getTotalCount());
        }
        resetStatusText(correctRate);
    }

    private void resetStatusText(int correctRate) {
        // Only the upper bound is clamped, to 100.
        if (correctRate > 100) {
            correctRate = 100;
        }
        String rateStr = String.valueOf(correctRate);
        // For a rate of 77 the text is "77%". The span covers index 2 to 3, so only "%" gets
        // mAccuracyTextSize.
        SpannableString spannableString = new SpannableString(rateStr + "%");
        int start = rateStr.length();
        int end = start + 1;
        spannableString.setSpan(new AbsoluteSizeSpan(mAccuracyTextSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAccuracy.setText(spannableString);
        // The ring shows the same whole percent as the text.
        mRpbRate.setPerCent(correctRate);
    }

    private void startExercise(int state) {
        // Requires mData to be non-null; it reads the same argument keys as onActivityCreated.
        ExerciseInfo exerciseInfo = (ExerciseInfo) mData.getSerializable(KEY_EXERCISE_INFO);
        Serial mSerial = (Serial)mData.getSerializable(KEY_SERIAL);
        // The state comes from the tapped button: START_NEW_EXERCISE, CHECK_EXERCISE or
        // CONTINUE_EXERCISE.
        ExerciseManager.from(getActivity()).startIndustryExercise(new ExerciseRequireImpl(exerciseInfo), mSerial, state);
    }
}
