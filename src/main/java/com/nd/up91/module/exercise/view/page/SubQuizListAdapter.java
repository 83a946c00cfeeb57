/*
 * Renders each sub-question of one Question as a list row, with its body, explanation, answer
 * options inside a RadioGroup, and a header showing the type and index. After the exercise is
 * committed, the row also shows right or wrong colouring and result text. getView binds a recycled
 * row through its ViewHolder, and populateView runs handleOptions, which builds the options
 * through setupOptions and appendOption and then, if committed, calls showResult. Every row reads
 * the shared Question: the commit status from its exercise DAO, and the user answers, which are
 * looked up by the sub-question's position in getSubQuestions(). Option rows are wired through
 * view tags: a layout holds its button and content text, and a button holds its correct-answer
 * mark and letter view.
 */
package com.nd.up91.module.exercise.view.page;

import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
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
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.domain.model.QuestionType;
import com.nd.up91.module.exercise.domain.model.SubQuestion;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.view.helper.HtmlTextHelper;

import java.util.List;

/**
 * List adapter whose items are the question's sub-questions; colours and layout ids are resolved
 * once in the constructor and shared by all rows.
 */
public class SubQuizListAdapter extends SimpleListAdapter<SubQuestion> {

    private Question mQuestion;
    private CompoundButton.OnCheckedChangeListener mOnCheckedOptionListener;
    private AppearanceProfile mAppearanceProfile;
    /**
     * Layout resource inflated for each row, taken from the appearance profile.
     */
    private int mLayoutSubQuiz;
    private int mQuizPosition;
    /**
     * True when the question has more than one sub-question; passed to generateQuizTypeInfo to
     * build the index text.
     */
    private boolean mIsQuizGroup;
    private int mNomalColor;
    private int mCheckColor;
    private int mTotalCountColor;
    private int mResultRightColor;
    private int mResultWrongColor;
    private int mClrResultWrong;
    /**
     * Passed through to generateQuizTypeInfo together with mQuizPosition when the index header is
     * built.
     */
    private int mCount;

    /**
     * Attached to every option button. It forwards check changes to the listener given to the
     * constructor, and does nothing when that listener is null.
     */
    private CompoundButton.OnCheckedChangeListener mPrivateOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (mOnCheckedOptionListener != null) {
                mOnCheckedOptionListener.onCheckedChanged(compoundButton, isChecked);
            }
        }
    };

    // Forwards touches on the option text to its containing option layout
    private TextView.OnTouchListener mPrivateTextOnClickListener = new TextView.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The content view's plain tag is its option layout, set in appendOption. Returning
            // false lets the text view go on handling the same event.
            RelativeLayout layout = (RelativeLayout)view.getTag();
            layout.onTouchEvent(motionEvent);
            return false;
        }
    };

    /**
     * Click handler on each option layout. It reads the layout's button from the tag_holder tag
     * and flips its checked state, so a click on a checked radio button also unchecks it.
     */
    private RelativeLayout.OnClickListener mPrivateOnClickListener = new RelativeLayout.OnClickListener() {
        @Override
        public void onClick(View view) {
            CompoundButton compoundButton = (CompoundButton)view.getTag(R.id.tag_holder);
            if (compoundButton.isChecked()) {
                compoundButton.setChecked(false);
            } else {
                compoundButton.setChecked(true);
            }
        }
    };

    public SubQuizListAdapter(FragmentActivity context, AppearanceProfile appearanceProfile,
                              Question question, CompoundButton.OnCheckedChangeListener listener, int count, int quizPosition) {
        super(context, question.getSubQuestions());
        mCount = count;
        mQuestion = question;
        mOnCheckedOptionListener = listener;
        mAppearanceProfile = appearanceProfile;
        mLayoutSubQuiz = appearanceProfile.getLayoutSubQuiz();
        mQuizPosition = quizPosition;
        // Exactly one sub-question counts as a single quiz, and two or more count as a group.
        mIsQuizGroup = mQuestion.getSubQuestionSize() > 1;
        mClrResultWrong = context.getResources().getColor(R.color.txt_exercise_result_wrong);
        mNomalColor = context.getResources().getColor(R.color.white);
        mCheckColor = context.getResources().getColor(R.color.color_blue3);
        mTotalCountColor = context.getResources().getColor(R.color.gray_99);
        mResultRightColor = context.getResources().getColor(R.color.txt_exercise_result_analyze_right);
        mResultWrongColor = context.getResources().getColor(R.color.txt_exercise_result_analyze_wrong);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the row's layout parameters come from the list when
            // the row is attached.
            convertView = mInflater.inflate(mLayoutSubQuiz, null);
            holder = new ViewHolder(convertView);
            // The holder is stored as the row's tag so that a recycled convertView can reuse its
            // looked-up views.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.populateView(getItem(position), position);
        return convertView;
    }

    private class ViewHolder {
        private TextView mTvBody;
        private TextView mTvQuizExplanation;
        private TextView mTvQuizType;
        private TextView mTvQuizExpTitle;
        private TextView mTvQuizResult;
        private RadioGroup mRgOptions;
        private TextView mTvQuizIndex;
        private View mVwQuizResultDivider;
        private TextView mTopResult;
        private View mTopLayout;

        public ViewHolder(View itemView) {
            mTopLayout = itemView.findViewById(R.id.top_layout_id);
            mTopResult = (TextView)itemView.findViewById(R.id.tv_sub_quiz_top_result);
            mTvBody = (TextView) itemView.findViewById(R.id.tv_sub_quiz_body);
            mRgOptions = (RadioGroup) itemView.findViewById(R.id.rg_sub_quiz_opts);
            mTvQuizType = (TextView) itemView.findViewById(R.id.tv_sub_quiz_type);
            mTvQuizIndex = (TextView) itemView.findViewById(R.id.tv_sub_quiz_index);
            mTvQuizResult = (TextView) itemView.findViewById(R.id.tv_sub_quiz_result);
            mVwQuizResultDivider = itemView.findViewById(R.id.divider_view_id);
            mTvQuizExplanation = (TextView) itemView.findViewById(R.id.tv_sub_quiz_explanation);
            mTvQuizExpTitle = (TextView) itemView.findViewById(R.id.tv_sub_quiz_exp_title);
        }

        private void populateView(SubQuestion subQuestion, int position) {
            //Body
            HtmlTextHelper.setHtmlTextAndImageLightBox(mTvBody, 0, subQuestion.getBody(), (FragmentActivity)mContext);

            // Explanation
            HtmlTextHelper.setHtmlTextAndImageLightBox(mTvQuizExplanation, 0, subQuestion.getExplanation(), (FragmentActivity)mContext);

            // Option
            handleOptions(mRgOptions, subQuestion);

            // Type And Index
            showQuizType(subQuestion, position, true);
        }

        /**
         * Rebuilds the option list from scratch on every bind, because a recycled row still holds
         * the previous sub-question's options and checks. If the sub-question is not found in the
         * question's list, it returns early, leaving the group empty and the visibility states
         * unchanged.
         */
        private void handleOptions(RadioGroup radioGroup, SubQuestion subQuestion) {
            radioGroup.removeAllViews();
            radioGroup.clearCheck();
            boolean hasCommit;
            int subIndex = mQuestion.getSubQuestions().indexOf(subQuestion);
            if (subIndex < 0) {
                return;
            }
            // Commit status decides three things: whether options can be clicked, whether
            // correct-answer marks appear, and whether the result views are shown.
            hasCommit = mQuestion.getExerciseDao().getCommitStatus() == Constants.COMMITED;

            setupOptions(radioGroup, subQuestion, subIndex, hasCommit);

            // Show Result status
            if (hasCommit) {
                showResult(subQuestion, subIndex);
            }
            // Show or Hide Result
            int visible = (hasCommit ? View.VISIBLE : View.GONE);
            mTvQuizResult.setVisibility(visible);
            if (mTopResult != null) {
                mTopResult.setVisibility(visible);
            }
            // Before commit, the header backgrounds are reset to the plain title colour. This
            // clears any right or wrong colour that a recycled row kept from showResult.
            if (visible != View.VISIBLE) {
                mTopLayout.setBackgroundResource(R.color.page_title_background);
                mTvQuizType.setBackgroundResource(R.color.page_title_background);
                mTvQuizIndex.setBackgroundResource(R.color.page_title_background);
            }
            // Whether quizExplanation text is empty
            visible = mTvQuizExplanation.getText().length() == 0 ? View.GONE : visible;
            mVwQuizResultDivider.setVisibility(visible);
            mTvQuizExplanation.setVisibility(visible);
            mTvQuizExpTitle.setVisibility(visible);
        }

        /**
         * Chooses right or wrong styling from the sub-answer at the same index. A result of 1
         * means right, and any other value is treated as wrong.
         */
        private void showResult(SubQuestion subQuestion, int index) {
            UserAnswer.SubAnswer userAnswer = mQuestion.getUserAnswer().getSubAnswers().get(index);
            final boolean isRight = userAnswer.getResult() == 1;
            if (mTopLayout != null) {
                mTopLayout.setBackgroundResource(isRight ? R.color.page_title_right_background : R.color.page_title_error_background);
                mTvQuizType.setBackgroundResource(isRight ? R.color.page_title_right_background : R.color.page_title_error_background);
                mTvQuizIndex.setBackgroundResource(isRight ? R.color.page_title_right_background : R.color.page_title_error_background);
            }
            if (mTopResult != null) {
                mTopResult.setBackgroundResource(isRight ? R.drawable.quiz_top_right : R.drawable.quiz_top_wrong);
            }
            showQuizType(subQuestion, index, isRight);
            // Subjective items get a short verdict line, and the standard answer is placed above
            // the explanation, joined by a newline. Objective items instead get the standard
            // answer followed by the user's own answer.
            if (!subQuestion.isObjective()) {
                mTvQuizResult.setText(generateResultText(true, isRight));
                HtmlTextHelper.setHtmlTextAndImageLightBox(mTvQuizExplanation, 0, subQuestion.getAnswer() + "\n" + subQuestion.getExplanation(), (FragmentActivity)mContext);
            } else {
                CharSequence resultText = generateResultText(true, isRight, subQuestion.getAnswer(), userAnswer);
                mTvQuizResult.setText(resultText);
            }
        }

        /**
         * Builds the text "正确答案：" plus the standard answer, then colours only the verdict part.
         * The verdict part is what follows the five spaces appended after that point.
         */
        private CharSequence generateResultText(boolean hasCommit, boolean isRight, String standardAnswer, UserAnswer.SubAnswer sub) {
            StringBuilder sb = new StringBuilder();
            sb.append("正确答案：").append(standardAnswer);
            CharSequence result;
            if(hasCommit){
                if (isRight) {
                    // Example: with standard answer "B", the builder holds 6 characters, so begin
                    // is 11. Appending five spaces and four characters gives a length of 15, and
                    // the span covers offsets 11 to 15, which holds the four verdict characters.
                    int begin = sb.length() + 5;
                    sb.append("     您答对了");
                    Spannable sp = (new Spannable.Factory()).newSpannable(sb.toString());
                    ForegroundColorSpan fcs = new ForegroundColorSpan(mResultRightColor);
                    sp.setSpan(fcs,begin, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    result = sp;
                } else {
                    int begin = sb.length() + 5;
                    // An empty user answer chooses the not-answered wording; otherwise the user's
                    // letters are appended after the wrong-answer label and coloured with it.
                    if (sub.getAnswer().length() == 0) {
                        sb.append("     您未作答。");
                    } else {
                        sb.append("     您错答为：").append(sub.getAnswer());
                    }
                    Spannable sp = (new Spannable.Factory()).newSpannable(sb.toString());
                    ForegroundColorSpan fcs = new ForegroundColorSpan(mResultWrongColor);
                    sp.setSpan(fcs,begin, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    result = sp;
                }
            } else {
                // When not committed, the text from the appearance profile's view mode follows the
                // standard answer with no colouring, and a plain String is returned.
                sb.append(mAppearanceProfile.generateViewModeText());
                result = sb.toString();
            }
            return result;
        }

        /**
         * Verdict line for subjective items. Only the wrong case is spanned, and it colours the
         * two characters at offsets 3 and 4.
         */
        private CharSequence generateResultText(boolean hasCommit, boolean isRight) {
            CharSequence result;
            if (!hasCommit) {
                result = "这题您未作答，看下答案";
            } else if (isRight) {
                result = "这题您会做，对下答案";
            } else {
                Spannable sp = (new Spannable.Factory()).newSpannable("这题您不会，看下答案");
                ForegroundColorSpan fcs = new ForegroundColorSpan(mClrResultWrong);
                sp.setSpan(fcs,3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                result = sp;
            }
            return result;
        }

        /**
         * The index text is coloured with the check colour when righted is true, and with the
         * wrong-result colour otherwise.
         */
        private void showQuizType(SubQuestion subQuestion, int position, boolean righted) {
            CharSequence quizIndexText = mAppearanceProfile.generateQuizTypeInfo(mIsQuizGroup,
                    mQuizPosition, mCount, position, righted ? mCheckColor : mClrResultWrong, mTotalCountColor);
            mTvQuizIndex.setText(quizIndexText);
            mTvQuizType.setText(subQuestion.getTypeName());
        }

        /**
         * Options are numbered from 1, and that number is used as the button id, as the value
         * looked up in the user's checks and as the value looked up in the correct answers.
         */
        private void setupOptions(RadioGroup radioGroup, SubQuestion subQuestion, int subIndex, boolean hasCommit) {
            // Option
            final boolean isSingleChoice = subQuestion.isSingleChoice();
            List<String> questionOpts = subQuestion.getOptions();
            UserAnswer userAnswer = mQuestion.getUserAnswer();
            UserAnswer.SubAnswer sub = userAnswer.getSubAnswers().get(subIndex);
            List<Integer> userCheckeds = sub.getChecks();
            List<Integer> corrects = UserAnswer.answerToCheckValue(subQuestion.getType(), subQuestion.getAnswer(), 1);
            String answer = sub.getAnswer();
            // When the stored letter answer and the check list differ in length, the check list is
            // refilled from the letters. For example, "AC" becomes [1, 3], because 'A' maps to 1
            // and 'C' to 3.
            if (answer != null && answer.length() != userCheckeds.size()) {
                userCheckeds.clear();
                int i;
                for (i = 0; i < answer.length(); i++) {
                    userCheckeds.add(answer.charAt(i) - 'A' + 1);
                }
            }
            // Once committed, options are disabled and made unclickable, so the stored answer can
            // no longer be changed through this row.
            boolean forbidden = !hasCommit ? false : true;
            for (int i = 0; i < questionOpts.size(); i++) {
                int itemIndex = i + 1;
                boolean itemChecked = userCheckeds.contains(itemIndex);
                RelativeLayout itemView = appendOption(radioGroup, subQuestion, i, questionOpts.get(i), itemIndex, isSingleChoice, subQuestion.getType(), itemChecked);
                CompoundButton compoundButton = (CompoundButton)itemView.getTag(R.id.tag_holder);
                compoundButton.setOnCheckedChangeListener(mPrivateOnCheckedChangeListener);
                // After commit, only options whose number appears in the correct answers get their
                // mark view shown; wrong choices get no mark.
                if (hasCommit) {
                    if (corrects.contains(itemIndex)) {
                        showResultMark(compoundButton);
                    }
                }
                TextView text = (TextView)itemView.getTag(R.id.tag_other);
                text.setOnTouchListener(mPrivateTextOnClickListener);
                itemView.setOnClickListener(mPrivateOnClickListener);
                itemView.setEnabled(!forbidden);
                itemView.setClickable(!forbidden);
            }

        }

        /**
         * The mark view is the one stored on the button under tag_holder in appendOption. The null
         * check skips option layouts that do not include a mark view.
         */
        private void showResultMark(CompoundButton compoundButton) {
            View markView = (View) compoundButton.getTag(R.id.tag_holder);
            if (markView != null) {
                markView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Inflates one option layout into the group and wires its tags. optAbc is the 0-based
         * position used for lettering, and itemIndex is the 1-based number used as the button id.
         */
        private RelativeLayout appendOption(RadioGroup radioGroup, SubQuestion subQuestion, int optAbc, String optionText, int itemIndex,
                                                               boolean isSingleChoice, int type, boolean isChecked) {
            int quizOptionId = mAppearanceProfile.getLayoutQuizOption(isSingleChoice);
            mInflater.inflate(quizOptionId, radioGroup);
            // inflate with a root attaches the new layout to the group, so the option just added
            // is the group's last child.
            RelativeLayout viewGroup = (RelativeLayout)radioGroup.getChildAt(radioGroup.getChildCount() - 1);
            CompoundButton rb = (CompoundButton)viewGroup.findViewById(R.id.rb_quiz_option);
            TextView contentView = (TextView) viewGroup.findViewById(R.id.tv_quiz_option_content);
            contentView.setTag(viewGroup);
            View markView = viewGroup.findViewById(R.id.iv_quiz_option_mark);
            TextView textOnly = (TextView) viewGroup.findViewById(R.id.iv_quiz_option_text);
            viewGroup.setTag(R.id.tag_holder, rb);
            viewGroup.setTag(R.id.tag_other, contentView);

            // Using the 1-based number as the id lets the RadioGroup report the checked option by
            // its number.
            rb.setId(itemIndex);
            rb.setTag(subQuestion);
            rb.setTag(R.id.tag_holder, markView);
            rb.setTag(R.id.tag_other, textOnly);
            rb.setChecked(isChecked);
            // Letters are drawn here only when the profile does not style the option itself, and
            // only for the single, multiple and X choice types. For example, optAbc 2 gives "C".
            if (!mAppearanceProfile.setOption(rb, optAbc, isSingleChoice)) {
                if (type == QuestionType.SINGLE_CHOICE || type == QuestionType.MULTIPLE_CHOICE || type == QuestionType.X_CHOICE) {
                    textOnly.setText(String.valueOf((char)('A' + optAbc)));
                    // A checked option's letter uses the normal colour, and an unchecked one uses
                    // the check colour.
                    textOnly.setTextColor(rb.isChecked() ? mNomalColor : mCheckColor);
                }
            }

            // Option Content
            HtmlTextHelper.setHtmlTextAndImageLightBox(contentView, 0, TextUtils.trimFold(optionText), (FragmentActivity)mContext);
            return viewGroup;
        }

    }
}
