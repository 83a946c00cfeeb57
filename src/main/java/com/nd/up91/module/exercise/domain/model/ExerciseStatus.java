/*
 * Serializable holder for one exercise session's counts plus the dialog title, text and action
 * list built from them. getRate derives a percentage from the counts, and the styled content is
 * transient, so only the plain content survives serialization. The two flags default to coloured
 * content with results shown.
 */
package com.nd.up91.module.exercise.domain.model;

import android.text.SpannableString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次练习的状态: 总题数、已做、答对, 以及提示对话框的标题、内容与可选操作。
 * 通过 Bundle.putSerializable 传给 StatusDialogFragment。
 */
public class ExerciseStatus implements Serializable {

    private int total;
    private int done;
    private int right;

    private String title;
    private String content;
    /**
     * SpannableString 不可序列化, 因此不随 Bundle 保存; 丢失后对话框退回普通文本。
     */
    private transient SpannableString spannableContent;

    /**
     * 彩色内容 (IndustryActionRule / StatusDialogFragment 的 span 分支)
     */
    private boolean spannabled = true;
    /**
     * 是否隐藏对错结果 (只显示完成情况)
     */
    private boolean hideResult = false;

    /**
     * getActions returns this same list, so callers fill it by adding to the returned list.
     */
    private final List<Action> actions = new ArrayList<Action>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    /**
     * 正确率(百分比, 保留一位小数), 以已做题数为分母, 与各 Entry 的 getRate 一致; 未做题时为 0
     */
    public float getRate() {
        // Example: right 7 and done 9 give 1000 * 7 / 9 = 777.8, rounded to 778, then 77.8; with
        // done 0 the guard returns 0 instead of NaN.
        return done == 0 ? 0f : Math.round(1000.0f * right / done) / 10f;
    }

    public List<Action> getActions() {
        return actions;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SpannableString getSpannableContent() {
        return spannableContent;
    }

    public void setSpannableContent(SpannableString spannableContent) {
        this.spannableContent = spannableContent;
    }

    public boolean isSpannabled() {
        return spannabled;
    }

    public boolean isHideResult() {
        return hideResult;
    }
}
