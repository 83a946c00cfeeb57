/*
 * Shows one question of a video quiz as a scrolling page: a header with the HTML complex body,
 * options from VideoSubQuizListAdapter, a footer submit button, and a loading/error overlay
 * stacked over the list. Once arguments are restored, onActivityCreated takes the question from
 * the current exercise held by ExerciseStatusContainer or requests it through catchQuestion, and
 * applyQuestion then fills the list and hides the overlay. Option changes update the question's
 * user answer; single-choice answers are submitted at once, other types wait for the submit
 * button. The page reaches its host only through EventBus events: answer changed, commit status,
 * question ready, and bottom of the last page.
 */
package com.nd.up91.module.exercise.view.vpage;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nd.up91.module.exercise.view.helper.HtmlTextHelper;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.core.util.device.DensityUtil;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;
import com.nd.up91.module.exercise.common.IExerciseExecutor;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.domain.model.QuestionType;
import com.nd.up91.module.exercise.domain.model.SubQuestion;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.view.base.QBaseFragment;
import com.nd.up91.module.exercise.view.listener.RetryListener;

import org.apache.commons.lang3.StringUtils;

public class VideoQuizBodyPageFragment extends QBaseFragment
{
    private Button mBtnRetry;
    private Button mBtnBack;
    private Button mBtnSubmit;
    private TextView mTvComplexBody;
    private TextView mMessageText;
    private RelativeLayout mLlLoadingContainer;
    private ProgressBar mPbLoading;
    /**
     * Zero-based index of this question in the current exercise, read from arguments; used for the
     * lookup and for last-page detection.
     */
    private int    position;
    private View   mRootView;
    /**
     * Page total; when position equals count - 1 this is the last page.
     */
    private int    count;
    private int    state;
    /**
     * A value of 2 hides the submit button in applyQuestion; it is also handed to the sub-quiz
     * adapter.
     */
    private int    checkState;
    /**
     * Loading/error overlay laid over the list inside the root FrameLayout; its layout comes from
     * the exercise's appearance profile.
     */
    private View   mPageLoader;
    private ListView mLvQuestionPage;
    private Question mQuestion;
    VideoSubQuizListAdapter mSubQuizAdapter;

    /**
     * Values go into the arguments Bundle so they survive fragment recreation; reloadArgs reads
     * them back under exactly these keys, including "chekcState".
     */
    public static VideoQuizBodyPageFragment newInstance(int videoQuizCount,int state,int checkState,int index) {

        VideoQuizBodyPageFragment f = new VideoQuizBodyPageFragment();
        Bundle args = new Bundle();
        args.putInt("count", videoQuizCount);
        args.putInt("state", state);
        args.putInt("chekcState", checkState);
        args.putInt("position", index);
        f.setArguments(args);

        return f;
    }

    @Override
    protected View onBaseCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // The root is cast to FrameLayout further down, so this layout's root must be one for the
        // overlay to be added.
        mRootView = inflater.inflate(R.layout.fragment_quiz_body_vpage, null);
        mLvQuestionPage = (ListView)mRootView.findViewById(R.id.lv_quiz_body);
        mMessageText = (TextView)mRootView.findViewById(R.id.tv_loading_title);

        // Header and footer are inflated against the list for layout params but not attached;
        // addHeaderView and addFooterView attach them.
        View headerView = inflater.inflate(R.layout.include_quiz_body_header, mLvQuestionPage, false);
        initHeaderView(headerView);

        View footerView = inflater.inflate(R.layout.include_quiz_body_footer,mLvQuestionPage,false);
        initFooterView(footerView);

        // Passing false keeps header and footer from being selectable rows; they still count in
        // the list's getCount, which the scroll listener's bottom check relies on.
        mLvQuestionPage.addHeaderView(headerView,null,false);
        mLvQuestionPage.addFooterView(footerView,null,false);

        mLvQuestionPage.setOnScrollListener(mListviewScrollListener);

        IExerciseExecutor exercise = ExerciseStatusContainer.getCurrentExercise();
        // The current exercise's appearance profile decides which loading layout is used.
        int layout = exercise.getAppearanceProfile().getLayoutQuizLoading();
        mPageLoader = inflater.inflate(layout, null);
        mBtnRetry = (Button)mPageLoader.findViewById(R.id.btn_retry);
        mBtnBack = (Button)mPageLoader.findViewById(R.id.btn_back);
        // This replaces the view found in the root layout, so loading and error text go to the
        // overlay's title.
        mMessageText = (TextView)mPageLoader.findViewById(R.id.tv_loading_title);
        mPbLoading = (ProgressBar)mPageLoader.findViewById(R.id.pb_loading);
        mLlLoadingContainer = (RelativeLayout)mPageLoader.findViewById(R.id.ll_loading_container);
        ((FrameLayout)mRootView).addView(mPageLoader);

        return mRootView;
    }


    @Override
    protected void bindView(View view, Bundle savedInstanceState) {

        // Restores position, count, state and checkState; requestQuestionData needs position
        // already set.
        reloadArgs();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The views already exist at this point, so the loader can be shown right away.
        requestQuestionData();

        DisplayMetrics dm = new DisplayMetrics();

        WindowManager winManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        winManager.getDefaultDisplay().getMetrics(dm);

    }

    private void requestQuestionData() {

        // Spinner shows first; if the question is cached, applyQuestion hides it again within this
        // same call.
        showLoader();

        final IExerciseExecutor exercise = ExerciseStatusContainer.getCurrentExercise();
        // A non-null result is used directly; null means it has not been fetched yet, so
        // catchQuestion requests it and applies it when the response arrives.
        mQuestion = exercise.getQuestionByIndex(position);

        if(mQuestion == null){
            exercise.catchQuestion(getRequestExecutor() ,position, new SuccessListener<Question>() {
                @Override
                public void onResponse(Question question) {
                    applyQuestion(exercise ,question);
                }
            }, mRetryCatchQuestion);
        } else {
            applyQuestion(exercise ,mQuestion);
        }
    }

    /**
     * Serves both as the failure listener for catchQuestion and as the click handler on the error
     * overlay: Back closes the activity and Retry reruns the whole request.
     */
    private RetryListener mRetryCatchQuestion = new RetryListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Passing itself as the click listener routes taps on the overlay and both buttons
            // back to onClick; a tap on the overlay matches neither button and does nothing.
            showMessage(error.getMessage(), this);
        }

        @Override
        public void onClick(View view) {
            if (view == mBtnBack) {
                getActivity().finish();
            } else if (view == mBtnRetry) {
                requestQuestionData();
            }
        }
    };

    private void applyQuestion(IExerciseExecutor exercise ,Question quiz){
        // If the fragment is detached or no question came back, nothing changes and the loader
        // stays visible.
        if(getActivity() == null || quiz == null){
            return;
        }
        mQuestion = quiz;
        // A new adapter is built on every apply, so a retry replaces whatever option state the
        // list showed before.
        mSubQuizAdapter = new VideoSubQuizListAdapter(getActivity(),
                exercise.getAppearanceProfile(), quiz, mOnCheckedQuestionOptionListener,
                count, state, checkState,position);
        mLvQuestionPage.setAdapter(mSubQuizAdapter);
        mBtnSubmit.setBackgroundResource(exercise.getAppearanceProfile().getDrawableQuizSumbit());
        if (mBtnSubmit != null) {//单选不显示提交按钮
            // Single-choice questions submit on selection, so the button is hidden for them;
            // checkState 2 hides it for every type, e.g. a multi-choice question with checkState 2
            // still gets GONE.
            mBtnSubmit.setVisibility(QuestionType.isSingleChoice(mQuestion.getType())?View.GONE:View.VISIBLE);
            if(checkState==2){
                mBtnSubmit.setVisibility(View.GONE);
            }
        }

        String content = mQuestion.getComplexBody();

        boolean hasContent = !StringUtils.isEmpty(content);

        if (hasContent) {
            // The HTML body gets the screen width minus 30 dp in pixels, e.g. 1080 - 90 = 990 when
            // 30 dp is 90 px.
            int padding = DensityUtil.from(getActivity()).dip2px(30);
            int width = AndroidUtil.getScreenDimention(getActivity())[0] - padding;
            HtmlTextHelper.setHtmlTextAndImageLightBox(mTvComplexBody,width, content, getActivity());
        }

        mTvComplexBody.setVisibility(hasContent ? View.VISIBLE : View.GONE);

        hideLoader();

        /**
         * 探测问题是否已作答
         * */
        boolean hasAnswer = mQuestion.getUserAnswer().isAnswered();
        // Tells the host whether the user answer is already complete, so it can set up for an
        // answered or a fresh question.
        sendQuestionReady(hasAnswer);

    }

    private void showLoader() {
        mLvQuestionPage.setVisibility(View.GONE);
        // Clears any retry listener left from an earlier error so taps during loading do nothing.
        mPageLoader.setOnClickListener(null);
        mPageLoader.setVisibility(View.VISIBLE);

        // Loading mode hides the message container and shows the progress bar; the null check
        // covers loader layouts without that container.
        if (mLlLoadingContainer != null) {
            mLlLoadingContainer.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.VISIBLE);
        }
        if (mMessageText != null) {
            mMessageText.setText(R.string.wait_for_loading);
        }
    }

    private void hideLoader() {
        mLvQuestionPage.setVisibility(View.VISIBLE);
        mPageLoader.setVisibility(View.GONE);
        mPageLoader.setOnClickListener(null);
    }

    /**
     * Switches the overlay to error mode: list hidden, message shown, retryListener wired to the
     * overlay and both buttons, spinner swapped for the message container.
     */
    private void showMessage(String message, View.OnClickListener retryListener) {
        mLvQuestionPage.setVisibility(View.GONE);
        mPageLoader.setVisibility(View.VISIBLE);

        if (retryListener != null) {
            mPageLoader.setOnClickListener(retryListener);
        }

        if (mMessageText != null) {
            mMessageText.setText(message);
        }

        if (mBtnRetry != null) {
            mBtnRetry.setOnClickListener(retryListener);
        }

        if (mBtnBack != null) {
            mBtnBack.setOnClickListener(retryListener);
        }

        if (mLlLoadingContainer != null) {
            mPbLoading.setVisibility(View.GONE);
            mLlLoadingContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Title: reloadArgs
     * @Description: 重新获取参数
     * @return: void
     */
    private void reloadArgs() {
        Bundle bundle = getArguments();
        // Without arguments the fields keep their default of zero, so position 0 and count 0.
        if (bundle != null) {
            position = bundle.getInt("position");
            count = bundle.getInt("count");
            state = bundle.getInt("state");
            checkState = bundle.getInt("chekcState");
        }
    }
    /**
     * 初始化头部
     * @param view
     */
    private void initHeaderView(View view) {
        mTvComplexBody = (TextView) view.findViewById(R.id.tv_quiz_complex_body);
    }

    private void initFooterView(View view) {
        mBtnSubmit = (Button)view.findViewById(R.id.btn_quiz_submit);
        mBtnSubmit.setOnClickListener(mOnClickSubmitListener);
    }
    /**
     * 标记问题选项是否选中回调监听
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedQuestionOptionListener
            = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Relies on the option view's tag holding its SubQuestion.
            SubQuestion subQuestion = (SubQuestion)buttonView.getTag();
            // The boolean tells the host whether to auto-advance: true for single choice, false
            // for every other type.
            if(!QuestionType.isSingleChoice(subQuestion.getType())){
                //通知主页面，tab为非选择暂停自动翻页
                EventBus.postEvent("ExerciseEvent.onUserAnswerChanged", false);
            }else {
                //通知主页面，tab为选择的自动翻页
                EventBus.postEvent("ExerciseEvent.onUserAnswerChanged", true);
            }

            // Records the change in the question's user answer by option view id, then turns on
            // answer display for the whole list.
            mQuestion.checkAnswer(subQuestion, buttonView.getId(), isChecked);
            mSubQuizAdapter.setShowAnswer(true);
            // Single choice submits at once; other types wait for the submit button.
            if(QuestionType.isSingleChoice(subQuestion.getType())){
                submitUserAnswer(mQuestion.getUserAnswer());
            }
            mSubQuizAdapter.notifyDataSetChanged();
        }
    };
    /**
     * 提交按钮监听
     */
    private View.OnClickListener mOnClickSubmitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mQuestion != null) {
                submitUserAnswer(mQuestion.getUserAnswer());
            }
        }
    };
    /**
     * 提交用户答案
     * @param userAnswer
     */
    private void submitUserAnswer(UserAnswer userAnswer) {
        // An incomplete answer stops here with a toast, leaving the commit status untouched.
        if (!userAnswer.isAnswered()) {
            ToastHelper.toast(getActivity(), "您还未作答完毕");
            return;
        }
        // 设置答案为提交中状态
        userAnswer.setCommitStatus(2);
        sendCommitStatus(2);//改变提交按钮的状态
        mBtnSubmit.setVisibility(View.GONE);
        mSubQuizAdapter.notifyDataSetChanged();

        // Sends the answer through the current exercise with this fragment's request executor;
        // success does nothing here, failure toasts the error message.
        ExerciseStatusContainer.getCurrentExercise().submitAnswer(
                getRequestExecutor(),
                mQuestion.getId(),
                userAnswer,
                mSuccessSubmitAnswerListener,
                mFailSubmitAnswerListener);
    }
    /**
     * 提交答案成功回调监听
     */
    private SuccessListener<Boolean> mSuccessSubmitAnswerListener = new SuccessListener<Boolean>() {
        @Override
        public void onResponse(Boolean isSuccess) {
        }
    };
    private FailListener mFailSubmitAnswerListener = new FailListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Toasts only while attached and only when the error has a message; otherwise a
            // failure shows nothing.
            if (getActivity() != null && volleyError != null && volleyError.getMessage() != null) {
                ToastHelper.toast(getActivity(), volleyError.getMessage());
            }
        }
    };
    private void sendCommitStatus(int commitStatus){
        EventBus.postEvent("ExerciseEvent.onCommitStatusChanged",commitStatus);

    }
    private void sendQuestionReady(boolean isSubmitted){
        EventBus.postEvent("ExerciseEvent.onQuestionIsReady",isSubmitted);

    }
    AbsListView.OnScrollListener mListviewScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            switch (scrollState) {
                // 当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // The bottom event fires only on the last page and only when the final row,
                    // the footer, is visible once scrolling stops, e.g. with count 5 only position
                    // 4 can post it.
                    if(mLvQuestionPage.getLastVisiblePosition() == (mLvQuestionPage.getCount() - 1)&&position == count-1){
                        EventBus.postEvent("ExerciseEvent.onQuizPageBottom");
                    }
                    if(mLvQuestionPage.getFirstVisiblePosition()==0){
                        Log.e("DDDD","Top");
                    }
                    break;
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }


    };
}
