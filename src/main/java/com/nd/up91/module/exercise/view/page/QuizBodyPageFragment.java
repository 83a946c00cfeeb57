/*
 * Shows one question page: an optional composite stem as a list header above a list of
 * sub-questions, with a loader view laid over them for loading and error states. Position and
 * total count come from the arguments set in newInstance and are read back in bindView.
 * onActivityCreated requests the question at that position from the current exercise and fetches
 * it through catchQuestion when the exercise does not already hold it. When a question arrives,
 * applyQuestion builds the sub-question adapter, fills in the stem, hides the loader and posts a
 * question-ready event. On failure the loader shows a message, with retry and back buttons handled
 * by mRetryCatchQuestion.
 */
package com.nd.up91.module.exercise.view.page;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nd.up91.module.exercise.view.helper.HtmlTextHelper;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.core.util.device.DensityUtil;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;
import com.nd.up91.module.exercise.common.IExerciseExecutor;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.domain.model.SubQuestion;
import com.nd.up91.module.exercise.view.base.QBaseFragment;
import com.nd.up91.module.exercise.view.listener.RetryListener;

import org.apache.commons.lang3.StringUtils;

/**
 * Question Page包括两部分:复合题干和小题列表
 */
public class QuizBodyPageFragment extends QBaseFragment {
    private static final String TAG = QuizBodyPageFragment.class.getName();

    private TextView mTvComplexBody; // 复合体题干
    private ListView mLvQuestionPage; // 题卡所有小题
    private TextView mMessageText; // 显示Message文本

    private int mCount; // 试题总数
    private int mPosition; // 当前试题位置
    private Question mQuestion; // 试题
    private SubQuizListAdapter mSubQuizAdapter;

    private View mRootView;
    private View mPageLoader;
    private RelativeLayout mLlLoadingContainer;
    private ProgressBar mPbLoading;

    private Button mBtnRetry;
    private Button mBtnBack;

    /**
     * Each option button carries its SubQuestion as its view tag. A change passes that
     * sub-question, the button id and the new checked state to checkAnswer, then redraws the list
     * so it reflects the recorded answer.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedQuestionOptionListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SubQuestion subQuestion = (SubQuestion) buttonView.getTag();
            mQuestion.checkAnswer(subQuestion, buttonView.getId(), isChecked);
            mSubQuizAdapter.notifyDataSetChanged();
        }
    };

    public QuizBodyPageFragment() {

    }

    /**
     * Position and count go in the arguments bundle so they survive the system recreating the
     * fragment; reloadArgs reads them back.
     */
    public static QuizBodyPageFragment newInstance(int count, int position) {
        QuizBodyPageFragment fragment = new QuizBodyPageFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        bundle.putInt("position", position);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected View onBaseCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        mRootView = layoutInflater.inflate(R.layout.fragment_quiz_body_page, null);
        mLvQuestionPage = (ListView)mRootView.findViewById(R.id.lv_quiz_body);
        mMessageText = (TextView)mRootView.findViewById(R.id.tv_loading_title);

        View headerView = layoutInflater.inflate(R.layout.include_quiz_body_header, mLvQuestionPage, false);
        initHeaderView(headerView);
        // A non-selectable header, so the stem scrolls together with the sub-questions.
        mLvQuestionPage.addHeaderView(headerView, null, false);

        IExerciseExecutor exercise = ExerciseStatusContainer.getCurrentExercise();
        // The loading and error layout comes from the current exercise's appearance profile, so
        // its message, button and progress views may be missing; showMessage and showLoader
        // null-check them.
        int layout = exercise.getAppearanceProfile().getLayoutQuizLoading();
        mPageLoader = layoutInflater.inflate(layout, null);
        mBtnRetry = (Button)mPageLoader.findViewById(R.id.btn_retry);
        mBtnBack= (Button)mPageLoader.findViewById(R.id.btn_back);
        // This replaces the text view found in the root layout, so all later messages go to the
        // overlay.
        mMessageText = (TextView)mPageLoader.findViewById(R.id.tv_loading_title);
        mPbLoading = (ProgressBar)mPageLoader.findViewById(R.id.pb_loading);
        // The root is cast to FrameLayout below so the loader can sit on top of the list;
        // showLoader and hideLoader switch between the two.
        mLlLoadingContainer = (RelativeLayout)mPageLoader.findViewById(R.id.ll_loading_container);

        ((FrameLayout)mRootView).addView(mPageLoader);
        return mRootView;
    }

    private void initHeaderView(View view) {
        mTvComplexBody = (TextView)view.findViewById(R.id.tv_quiz_complex_body);
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        reloadArgs();
    }

    private void reloadArgs() {
        Bundle bundle = getArguments();
        // Without arguments, position and count stay 0, so the first question is requested.
        if(bundle != null) {
            mPosition = bundle.getInt("position");
            mCount = bundle.getInt("count");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestQuestionData();

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager winManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        winManager.getDefaultDisplay().getMetrics(dm);
    }

    /**
     * 请求试题数据.
     */
    private void requestQuestionData() {
        // The loader is shown first; when the question is already held, applyQuestion runs at once
        // and hides it again.
        showLoader();

        final IExerciseExecutor exercise = ExerciseStatusContainer.getCurrentExercise();
        // A held question is applied directly. Otherwise it is fetched, with failures going to
        // mRetryCatchQuestion.
        mQuestion = exercise.getQuestionByIndex(mPosition);
        if(mQuestion == null) {
            exercise.catchQuestion(getRequestExecutor(), mPosition, new SuccessListener<Question>() {
                @Override
                public void onResponse(Question question) {
                    applyQuestion(exercise, question);
                }
            }, mRetryCatchQuestion);
        } else {
            applyQuestion(exercise, mQuestion);
        }
    }

    private void applyQuestion(IExerciseExecutor exercise, Question quiz) {
        // The fetch callback can arrive after the fragment has left its activity, when
        // getActivity() is null. A null question is also ignored, and in both cases the loader
        // stays visible.
        if (getActivity() == null || quiz == null) {
            return;
        }
        mQuestion = quiz;
        mSubQuizAdapter = new SubQuizListAdapter(getActivity(), exercise.getAppearanceProfile(), quiz, mOnCheckedQuestionOptionListener, mCount, mPosition);
        mLvQuestionPage.setAdapter(mSubQuizAdapter);

        // 适配复合体题干
        String complex = mQuestion.getComplexBody();
        final boolean hasComplex = !StringUtils.isEmpty(complex);
        if (hasComplex) {
            // The stem width is the screen width minus 30 dp in pixels: if 30 dp is 90 px, a 1080
            // px wide screen gives 990 px.
            final int webViewWidth = AndroidUtil.getScreenDimention(getActivity())[0] - DensityUtil.from(getActivity()).dip2px(30);
            HtmlTextHelper.setHtmlTextAndImageLightBox(mTvComplexBody, webViewWidth, complex, getActivity());
        }
        // GONE rather than INVISIBLE, so a question without a stem leaves no empty header space.
        mTvComplexBody.setVisibility(hasComplex ? View.VISIBLE : View.GONE);

        hideLoader();
        // Posted only after the page is visible, carrying the question id as an Integer.
        sendQuestionReady();
    }

    private RetryListener mRetryCatchQuestion = new RetryListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
           // The listener passes itself as the click handler, so the overlay and both buttons
           // route their clicks to onClick below.
           showMessage(error.getMessage(), this);
        }

        @Override
        public void onClick(View view) {
            // Taps on the overlay match neither button and do nothing.
            if(view == mBtnBack) {
                getActivity().finish();
            } else if(view == mBtnRetry) {
                requestQuestionData();
            }
        }
    };

    /**
     * Switches the overlay from spinner to message mode. The spinner is hidden only when the
     * container view exists.
     */
    private void showMessage(String message, View.OnClickListener listener) {
        mLvQuestionPage.setVisibility(View.GONE);
        mPageLoader.setVisibility(View.VISIBLE);
        if(listener != null) {
            mPageLoader.setOnClickListener(listener);
        }
        if(mMessageText != null) {
            mMessageText.setText(message);
        }
        if(mBtnRetry != null) {
            mBtnRetry.setOnClickListener(listener);
        }
        if(mBtnBack != null) {
            mBtnBack.setOnClickListener(listener);
        }
        if(mLlLoadingContainer != null) {
            mPbLoading.setVisibility(View.GONE);
            mLlLoadingContainer.setVisibility(View.VISIBLE);
        }
    }

    private void sendQuestionReady() {
        EventBus.postEvent("ExerciseEvent.onQuestionIsReady", Integer.valueOf(mQuestion.getId()));
    }

    private void showLoader() {
        mLvQuestionPage.setVisibility(View.GONE);
        // Clearing the click listener keeps taps on the overlay from reaching the retry handler
        // while loading.
        mPageLoader.setOnClickListener(null);
        mPageLoader.setVisibility(View.VISIBLE);
        if(mLlLoadingContainer != null) {
            mLlLoadingContainer.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.VISIBLE);
        }
        if(mMessageText != null) {
            mMessageText.setText(R.string.wait_for_loading);
        }
    }

    private void hideLoader() {
        mLvQuestionPage.setVisibility(View.VISIBLE);
        mPageLoader.setVisibility(View.GONE);
        // Drops the retry handler that showMessage may have set, so the hidden overlay keeps no
        // stale listener.
        mPageLoader.setOnClickListener(null);
    }
}
