/*
 * Adapter that shows each sub-question of one video quiz question as a list row, with an HTML
 * body, a type header, an option group and an answer explanation. getView reuses rows through a
 * ViewHolder, whose populateView fills the body and explanation first and then rebuilds the option
 * buttons. Whether answers are revealed comes from the exercise mode or from the question's commit
 * status; revealing disables the options and marks the correct ones. Option check changes update
 * the option's letter colour and are then forwarded to the listener passed to the constructor.
 */
package com.nd.up91.module.exercise.view.vpage;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.up91.core.view.adapter.SimpleListAdapter;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.base.util.TextUtils;
import com.nd.up91.module.exercise.biz.work.Constants;
import com.nd.up91.module.exercise.common.AppearanceProfile;
import com.nd.up91.module.exercise.domain.model.CommitStatus;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.domain.model.QuestionType;
import com.nd.up91.module.exercise.domain.model.SubQuestion;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.view.helper.HtmlTextHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明: 录播测验，子题和适配器
 */
public class VideoSubQuizListAdapter extends SimpleListAdapter<SubQuestion>{

    private int mLayoutSubQuiz;
    private CompoundButton.OnCheckedChangeListener mOnCheckedOptionListener;
    /**
     * Position of the whole question within the quiz; it feeds the type header and is the key
     * under which setShowAnswer records its flag.
     */
    private int mQuizPosition;
    private int mCount;
    /**
     * True only when the question has more than one sub-question, so the type header can be
     * formatted for a question group.
     */
    private boolean mIsQuizGroup;
    private AppearanceProfile mAppearanceProfile;
    private Question mQuestion;
    //各题是否显示答案，按题目位置记录
    private static Map<Integer, Boolean> showAnswerMap = new HashMap<Integer, Boolean>();
    private int mTotalCountColor;
    private int mCheckColor;
    private int mNomalColor;
    private int mClrResultWrong;
    /**
     * Exercise mode; when it equals Constants.CHECK_EXERCISE, answers are revealed whatever the
     * commit status is.
     */
    private int mState;

    private int   mCheckState;
    /**
     * @param question 测验
     * @param count Question Count
     */
    public VideoSubQuizListAdapter(FragmentActivity context, AppearanceProfile appearanceProfile,
                                   Question question, CompoundButton.OnCheckedChangeListener onCheckedOptionListener,
                                   int count, int state,int checkState,int position) {
        // The list items are the question's sub-questions, so the position passed to getView
        // indexes that list.
        super(context, question.getSubQuestions());
        mCount     = count;
        mState     = state;
        mCheckState = checkState;
        mQuestion  = question;
        mAppearanceProfile = appearanceProfile;
        mOnCheckedOptionListener = onCheckedOptionListener;
        mQuizPosition =  position;
        mIsQuizGroup = mQuestion.getSubQuestionSize() > 1;
        mLayoutSubQuiz = appearanceProfile.getLayoutSubQuiz();
        // Colours are resolved once here: a wrong-result colour, white for a checked option's
        // letter, blue for an unchecked letter and the normal header colour, and gray for the
        // total count in the header.
        mClrResultWrong = context.getResources().getColor(R.color.txt_exercise_result_wrong);
        mNomalColor   = context.getResources().getColor(R.color.white);
        mCheckColor = context.getResources().getColor(R.color.color_blue3);
        mTotalCountColor = context.getResources().getColor(R.color.gray_99);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the child views are looked
        // up only when a row is first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutSubQuiz, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.populateView(getItem(position), position);
        return convertView;
    }

    public void setShowAnswer(boolean isShowAnswer) {
        // The map is static, so every adapter instance shares it; a second call for the same quiz
        // position overwrites the earlier flag.
        VideoSubQuizListAdapter.this.showAnswerMap.put(mQuizPosition,isShowAnswer);
    }

    private class ViewHolder {

        private TextView mTopResult;
        private TextView mTvBody;
        private RadioGroup mRgOptions;

        private TextView mTvQuizType;
        private TextView mTvQuizResult;
        private TextView mTvQuizExplanation;
        private TextView mTvQuizExpTitle;

        public ViewHolder(View view) {

            mTopResult =(TextView) view.findViewById(R.id.tv_sub_quiz_top_result);
            mTvBody = (TextView) view.findViewById(R.id.tv_sub_quiz_body);
            mRgOptions = (RadioGroup) view.findViewById(R.id.rg_sub_quiz_opts);
            mTvQuizType = (TextView) view.findViewById(R.id.tv_sub_quiz_type);
            mTvQuizResult = (TextView) view.findViewById(R.id.tv_sub_quiz_result);
            mTvQuizExplanation = (TextView) view.findViewById(R.id.tv_sub_quiz_explanation);
            mTvQuizExpTitle = (TextView) view.findViewById(R.id.tv_sub_quiz_exp_title);
        }

        private void populateView(SubQuestion question, int position) {

            // The explanation must be set before handleOptions runs, because handleOptions reads
            // its text length to decide whether the explanation is visible.
            HtmlTextHelper.setHtmlTextAndImageLightBox(mTvBody, 0,
                                                       question.getBody(),
                                                       (FragmentActivity) mContext);
            HtmlTextHelper.setHtmlTextAndImageLightBox(mTvQuizExplanation, 0,
                                                       question.getExplanation(),(FragmentActivity) mContext);
            handleOptions(mRgOptions, question);

            // The last argument is always true here, so the header is built with the blue check
            // colour rather than the wrong-result colour.
            showQuizType(question,position,true);
        }


        /**
         * Builds the header text from the type name, the group flag, the question position, the
         * total count and the sub-question position, coloured by whether the answer was correct.
         */
        private void showQuizType(SubQuestion question,int position,boolean isCorrent){
            CharSequence s = mAppearanceProfile
                    .generateQuizTypeInfo(question.getTypeName(), mIsQuizGroup,
                                          mQuizPosition, mCount, position, 
                                          isCorrent?mCheckColor:mClrResultWrong,
                                          mTotalCountColor);
            mTvQuizType.setText(s);
        }

        private void handleOptions(RadioGroup radioGroup, SubQuestion question) {
            // 清空原先的选项显示
            radioGroup.removeAllViews();
            // Options are rebuilt from scratch on each bind, because a recycled row still holds
            // the buttons and check state of another sub-question.
            radioGroup.clearCheck();
            // indexOf finds the sub-question's place in the parent question, which is also the
            // index of its answer in the user's sub-answers; when it is not found, the option
            // group stays empty and the visibilities are left unchanged.
            int index = mQuestion.getSubQuestions().indexOf(question);
            if (index < 0){
                return;
            }

            // 查看模式或答案已提交时显示答案
            boolean checked;

            // Check mode always reveals answers; in any other mode they are revealed only once the
            // user answer has the committed status.
            if(mState == Constants.CHECK_EXERCISE){
                checked = true;
            }else {
                checked = mQuestion.getUserAnswer().getCommitStatus() == CommitStatus.STATUS_COMMITED;
            }
            setupOptions(radioGroup, question, index, checked);
            int visibility = checked ? View.VISIBLE : View.GONE;
            mTvQuizResult.setVisibility(visibility);
            if (mTopResult!=null) {
                mTopResult.setVisibility(visibility);
            }
            CharSequence temp = mTvQuizExplanation.getText();
            // The explanation and its title follow the result visibility, except that an empty
            // explanation is always hidden; for example, a revealed sub-question with no
            // explanation text gets GONE.
            visibility = temp.length() == 0 ? View.GONE : visibility;
            mTvQuizExplanation.setVisibility(visibility);
            mTvQuizExpTitle.setVisibility(visibility);
        }







        /**
         * @param enableAble
         *            是否显示答案结果，显示时选项不可点击
         */
        private void setupOptions(RadioGroup radioGroup, SubQuestion question, int index,
                                  boolean enableAble) {

            // Creates one button per option, restores the user's choices and, when results are
            // shown, marks the correct options and locks every button.
            boolean isSingleChoice = question.isSingleChoice();
            List<String> options = question.getOptions();
            UserAnswer userAnswer = mQuestion.getUserAnswer();
            // Assumes the user answer holds a sub-answer at the same index as the sub-question.
            UserAnswer.SubAnswer subAnswer = userAnswer.getSubAnswers().get(index);
            List<Integer> checkValues = subAnswer.getChecks();
            List<Integer> correctValues = UserAnswer.answerToCheckValue(question.getType(), question.getAnswer(), 1);

            String answerString = subAnswer.getAnswer();
            // When the stored answer string and the check list differ in length, the checks are
            // rebuilt from the letters as 1-based values; for example, "AC" gives [1, 3].
            if (answerString != null && answerString.length() != checkValues.size()) {
                checkValues.clear();
                for (int j = 0; j < answerString.length(); j++) {
                    checkValues.add((answerString.charAt(j) - 'A') + 1);
                }
            }
            // The parameter means "show results", so it is inverted here: buttons stay enabled
            // only while results are hidden.
            enableAble = !enableAble;
            for (int i = 0; i < options.size(); i++) {
                int value = i + 1;

                CompoundButton optionView = appendOption(radioGroup, question, i, options.get(i), value,
                                                                isSingleChoice, question.getType());
                // Checking happens before the listener is attached below, so restoring a saved
                // choice does not notify the outer listener.
                if (checkValues.contains(value)) {
                    optionView.setChecked(true);
                }
                //显示结果时标出正确答案
                if (!enableAble && correctValues.contains(value)) {
                    showResultMark(optionView);
                }
                optionView.setOnCheckedChangeListener(mPrivateOnCheckedChangeListener);
                optionView.setEnabled(enableAble);
                optionView.setClickable(enableAble);
            }
        }

        private void showResultMark(CompoundButton checkBox) {
            // appendOption stores the row's mark view under this tag key; if the row has no mark
            // view, nothing is shown.
            View tempView = (View) checkBox.getTag(R.id.tag_holder);// iv_quiz_option_mark
            if (tempView != null) {
                tempView.setVisibility(View.VISIBLE);
            }
        }

        private CompoundButton appendOption(RadioGroup radioGroup, SubQuestion subQuestion, int optAbc,
                                            String optionText, int index, boolean isSingleChoice, int type) {
            int layout = mAppearanceProfile.getLayoutQuizOption(isSingleChoice);
            // Inflating with the group as parent attaches the option row, so the new row is the
            // group's last child.
            mInflater.inflate(layout, radioGroup);
            ViewGroup group = (ViewGroup) radioGroup
                    .getChildAt(radioGroup.getChildCount() - 1);
            CompoundButton button = (CompoundButton) group
                    .findViewById(R.id.rb_quiz_option);
            View tempView = ((View) group
                    .findViewById(R.id.iv_quiz_option_mark));
            TextView   textView = (TextView) group.findViewById(R.id.iv_quiz_option_text);

            // The button id is the 1-based option value, the same value used in the check and
            // correct-answer lists.
            button.setId(index);
            // The default tag carries the sub-question, tag_holder the result mark and tag_other
            // the letter label.
            button.setTag(subQuestion);
            button.setTag(R.id.tag_holder, tempView);
            button.setTag(R.id.tag_other, textView);

            // The letter label is written only when the appearance profile has not set up the
            // option itself and the question is a choice type; for example, optAbc 2 gives "C".
            if(!mAppearanceProfile.setOption(button, optAbc, isSingleChoice)){
                if((type == QuestionType.SINGLE_CHOICE||type==QuestionType.MULTIPLE_CHOICE||
                        type==QuestionType.X_CHOICE) && textView != null){
                    textView.setText(String.valueOf((char)(optAbc + 'A')));
                    textView.setTextColor(button.isChecked()? mNomalColor : mCheckColor);
                }
            }
            HtmlTextHelper.setHtmlTextAndImageLightBox(button, 0, TextUtils.trimFold(optionText),(FragmentActivity) mContext);
            return button;
        }


        /**
         * Forwarding listener attached to each option button: it recolours the letter label and
         * then passes the event on.
         */
        private CompoundButton.OnCheckedChangeListener mPrivateOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Assumes the button sits in a RelativeLayout whose second child is the letter
                // label; that label turns white when the option is checked and blue when it is
                // not.
                RelativeLayout parent = (RelativeLayout)buttonView.getParent();
                if(parent.getChildCount()>1){
                    View view = parent.getChildAt(1);
                    if(view != null && view instanceof  TextView){
                        ((TextView)view).setTextColor(isChecked? mNomalColor : mCheckColor);
                    }
                }
                if (mOnCheckedOptionListener != null) {
                    mOnCheckedOptionListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        };
    }
}
