/*
 * Enumerates the answer-sheet states of a question, each pairing an icon resource with a
 * background selector resource so a sheet cell can be drawn from the state alone.
 */
package com.nd.up91.module.exercise.domain.entry;

import com.nd.up91.module.exercise.R;

import java.io.Serializable;

/**
 * 答题卡
 * 其中 {@link AnswerState#HIDE} ，有用户答题答案，但在显示时需要隐藏用户答案
 */
public enum  AnswerState implements Serializable {
    /** 无用户作答 */
    NONE(0, R.drawable.answer_sheet_item_selector),
    /** 用户答案正确 */
    RIGHT(R.drawable.ic_answer_sheet_right, R.drawable.answer_sheet_item_right_selector),
    /** 用户答案错误 */
    WRONG(R.drawable.ic_answer_sheet_wrong, R.drawable.answer_sheet_item_wrong_selector),
    /** 用户已经答题，但需要隐藏答案状态 */
    HIDE(R.drawable.ic_answer_sheet_done, R.drawable.answer_sheet_item_selector);


    private final int resId;

    private final int bgResId;

    AnswerState(int resId, int bgResId) {
        this.resId = resId;
        this.bgResId = bgResId;
    }

    public boolean hasUserAnswer()
    {
        // True for RIGHT, WRONG and HIDE; HIDE counts as answered even though its answer is
        // hidden, while NONE, the only state with 0 for its icon, does not.
        return this != NONE;
    }

    public int getResId() {
        return resId;
    }

    public int getBgResId() {
        return bgResId;
    }
}
