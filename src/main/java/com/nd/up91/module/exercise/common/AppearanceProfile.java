/*
 * Holds the resource ids and feature flags that shape an exercise screen, and builds the styled
 * question counter text. The constructor fills default layout and drawable ids and stores a
 * bitmask of enabled header functions, which hasFunction tests bit by bit. Setters replace
 * layouts, drawables and per-option icon selectors, and the getters return whatever was last set.
 * setOption applies a selector icon to an option button when one exists for that option's index.
 * The class is Serializable and its state is only ints and int arrays.
 */
package com.nd.up91.module.exercise.common;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CompoundButton;

import com.nd.up91.module.exercise.R;

import java.io.Serializable;

/**
 * 习题的外观profile
 */
public class AppearanceProfile implements Serializable {

    /** 收藏功能 */
    public static final int FUNC_TAG_FAVOR = 1;
    /** 笔记功能 */
    public static final int FUNC_TAG_NOTE = 1 << 1;
    /** 设置功能 */
    public static final int FUNC_TAG_SETTING = 1 << 2;
    /** 计时功能 */
    public static final int FUNC_TAG_TIME_CONTROL = 1 << 3;

    /**
     * Each tag occupies its own bit (1, 2, 4, 8), so OR-ing all four gives 15 and enables every
     * header function.
     */
    public static final int DEFAULT_FUNC_OPTS = FUNC_TAG_FAVOR | FUNC_TAG_NOTE | FUNC_TAG_SETTING | FUNC_TAG_TIME_CONTROL;

    /** 练习结果图标 */
    private int mDrawableExerciseResult;
    /** 题目解析图标 */
    private int mDrawableQuizExplanation;
    /** 提交按钮背景 */
    private int mButtonQuizSumbit;
    /** 子题布局 */
    private int mLayoutSubQuiz;
    /** 选项布局 */
    private int mLayoutQuizOptionSingle;
    /**
     * Multi-choice counterpart of the single-option layout above; getLayoutQuizOption picks
     * between the two.
     */
    private int mLayoutQuizOptionMult;
    /** 题目加载布局 */
    private int mLayoutQuizLoading;

    /** 单选题选项图标选择器,按选项顺序排列的drawable id */
    private int[] mSingleOptionSelector;
    /** 多选题选项图标选择器,按选项顺序排列的drawable id */
    private int[] mMultiOptionSelector;

    /** 功能选项,按位标记启用的功能(例如计时,笔记);默认为全部. */
    private int mHeaderFunctionOpts;

    /**
     * Only the sub-quiz, option, submit-button and loading ids get defaults here. The
     * exercise-result and explanation drawables stay 0, and both selector arrays stay null until
     * their setters run.
     */
    public AppearanceProfile(int funcOpts) {
        mLayoutSubQuiz = R.layout.list_item_sub_quiz;
        mLayoutQuizOptionSingle = R.layout.check_item_quiz_option_single;
        mLayoutQuizOptionMult = R.layout.check_item_quiz_option_mult;
        mButtonQuizSumbit = R.drawable.def_btn_quiz_dialog_selector;
        mLayoutQuizLoading = R.layout.include_loading;

        setHeaderFunctionOpts(funcOpts);
    }

    public AppearanceProfile() {
        this(DEFAULT_FUNC_OPTS);
    }

    /**
     * Replaces the whole bitmask rather than adding to it, so callers must pass every function
     * they want enabled.
     */
    public void setHeaderFunctionOpts(int opts) {
        mHeaderFunctionOpts = opts;
    }

    /**
     * True when any bit of tag is set in the mask. With opts 3 (FAVOR | NOTE),
     * hasFunction(FUNC_TAG_SETTING) computes 3 & 4 = 0, so the result is false.
     */
    public boolean hasFunction(int tag) {
        return (mHeaderFunctionOpts & tag) != 0;
    }

    /**
     * 生成题目序号信息,如 "3/10" 或组合题的 "3.2/10".
     * 
     * @param isGroup
     *            是否是组合题型
     * @param position
     *            位置 从0开始
     * @param count
     *            总数 
     * @param subPosition
     *            子问题位置 从0开始
     * @param resultColor
     *            序号部分的文本颜色
     * @param totalCountColor
     *            总数部分的文本颜色
     * @return 带样式的文本
     */
    public CharSequence generateQuizTypeInfo(boolean isGroup, int position, int count, int subPosition, int resultColor,
            int totalCountColor) {
        // Positions are zero-based, so one is added. Position 2 of 10 gives "3/10", and as a group
        // with subPosition 1 it gives "3.2/10".
        String resultString = String.format("%d/%d", position + 1, count);
        if (isGroup) {
            resultString = String.format("%d.%d/%d", position + 1, subPosition + 1, count);
        }
        
        // The first slash splits the text: [0, index) is the enlarged, index-colored part, and the
        // total part starts at the slash itself.
        int index = resultString.indexOf('/');
        Spannable spannable = new Spannable.Factory().newSpannable(resultString);
        spannable.setSpan(new ForegroundColorSpan(resultColor), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(1.5F), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The total span covers the slash plus the digits of count. For "3.2/10", index is 3 and
        // the span is [3, 6).
        spannable.setSpan(new ForegroundColorSpan(totalCountColor), index, index + String.valueOf(count).length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(0.8F), index, index + String.valueOf(count).length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 生成题目序号信息并附带题型名称,如 "3/10   单选题".
     * 
     * @param questionType
     *            题型名称
     * @param isGroup
     *            是否是组合题型
     * @param position
     *            位置 从0开始
     * @param count
     *            总数 
     * @param subPosition
     *            子问题位置 从0开始
     * @param resultColor
     *            序号部分的文本颜色
     * @param totalCountColor
     *            总数部分的文本颜色
     * @return 带样式的文本
     */
    public CharSequence generateQuizTypeInfo(String questionType, boolean isGroup, int position, int count, int subPosition,
            int resultColor, int totalCountColor) {
        // Same styling as the overload above, with three spaces and the type name appended. Those
        // trailing characters fall outside every span, so they keep the view's default style.
        String resultString = String.format("%d/%d   %s", position + 1, count, questionType);
        if (isGroup) {
            resultString = String.format("%d.%d/%d   %s", position + 1, subPosition + 1, count, questionType);
        }
        
        int index = resultString.indexOf('/');
        Spannable spannable = new Spannable.Factory().newSpannable(resultString);
        spannable.setSpan(new ForegroundColorSpan(resultColor), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(1.5F), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(totalCountColor), index, index + String.valueOf(count).length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(0.8F), index, index + String.valueOf(count).length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    
    /**
     * 为选项指定Layout
     * 
     * @param layoutSingle
     *            单选选项布局
     * @param layoutMult
     *            多选选项布局
     */
    public void setQuizOptionLayout(int layoutSingle, int layoutMult) {
        mLayoutQuizOptionSingle = layoutSingle;
        mLayoutQuizOptionMult = layoutMult;
    }

    /**
     * 查看模式文本
     */
    public String generateViewModeText() {
        // Fixed text with five leading spaces; AppearanceProfileVideoQuiz overrides it with its
        // own text.
        return "     " + "未作答";
    }

    public void setSubQuizLayout(int layoutId) {
        mLayoutSubQuiz = layoutId;
    }

    public void setQuizSumbitDrawable(int resourceId) {
        mButtonQuizSumbit = resourceId;
    }

    public void setExerciseResultDrawable(int resId) {
        mDrawableExerciseResult = resId;
    }

    public void setQuizExplanationDrawable(int resId) {
        mDrawableQuizExplanation = resId;
    }

    public int getLayoutSubQuiz() {
        return mLayoutSubQuiz;
    }
    
    /**
     * true selects the single-choice layout and false the multi-choice one.
     */
    public int getLayoutQuizOption(boolean isSingle) {
        return isSingle ? mLayoutQuizOptionSingle : mLayoutQuizOptionMult;
    }
    public int getDrawableExerciseResult() {
        return mDrawableExerciseResult;
    }

    public int getDrawableQuizExplanation() {
        return mDrawableQuizExplanation;
    }

    public int getDrawableQuizSumbit() {
        return mButtonQuizSumbit;
    }

    public int getLayoutQuizLoading() {
        return mLayoutQuizLoading;
    }

    public void setLayoutQuizLoading(int layoutResourceId) {
        mLayoutQuizLoading = layoutResourceId;
    }

    /** 设置单选题选项图标选择器,按选项顺序排列的drawable id */
    public void setSingleOptionSelector(int[] selectors) {
        // Copies element by element, so later changes to the caller's array do not alter the
        // profile. A null argument throws NullPointerException.
        mSingleOptionSelector = new int[selectors.length];
        for (int i = 0; i < selectors.length; ++i) {
            this.mSingleOptionSelector[i] = selectors[i];
        }
    }

    /** 设置多选题选项图标选择器,按选项顺序排列的drawable id */
    public void setMultiOptionSelector(int[] selectors) {
        // Same copy rule as the single-choice setter.
        mMultiOptionSelector = new int[selectors.length];
        for (int i = 0; i < selectors.length; ++i) {
            this.mMultiOptionSelector[i] = selectors[i];
        }
    }

    /** 设置选项图标,没有对应的选择器时返回false */
    public boolean setOption(View item, int which, boolean isSingleSelecotr) {
        // The selector array is indexed by the option position which. If the array for the
        // requested kind is null or too short, the button is left unchanged and false is returned.
        boolean result = true;
        // item must be a CompoundButton, otherwise the cast throws ClassCastException.
        CompoundButton checkBox = (CompoundButton) item;
        if (isSingleSelecotr && mSingleOptionSelector != null && which < mSingleOptionSelector.length) {
            Drawable left = checkBox.getContext().getResources().getDrawable(mSingleOptionSelector[which]);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // first set to its minimum size.
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            checkBox.setCompoundDrawables(left, null, null, null);
        } else if (!isSingleSelecotr && mMultiOptionSelector != null && which < mMultiOptionSelector.length) {
            Drawable left = checkBox.getContext().getResources().getDrawable(mMultiOptionSelector[which]);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            checkBox.setCompoundDrawables(left, null, null, null);
        } else {
            result = false;
        }
        return result;
    }
}
