/*
 * Manages the quiz header's control buttons: favourite, note, disabuse and setting. init finds the
 * buttons in the inflated header and routes all four clicks to one listener supplied by the
 * caller. The container also owns the setting dialog fragment, which it can toggle or close, and
 * it updates the favourite icon and the note visibility on request. init must be called before any
 * other method, since they all use the views it looks up.
 */
package com.nd.up91.module.exercise.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.view.dialog.QuizSettingFragment;

/**
 * 答题操作区域管理类，
 * 用于管理包括[收藏][笔记][答疑][设置]等答题中的控制按钮
 */
public class QuizCtrlContainer {

    private View rootView;
    private CheckBox mCbNote, mCbDisabuse;
    private ImageView mIvFavor, mIvSetting;
    private QuizSettingFragment mFrgQuizSetting;

    public void init(View rootView, View.OnClickListener listener) {

        this.rootView = rootView;
        mIvFavor = (ImageView) rootView.findViewById(R.id.iv_quiz_ctrl_favor);
        mCbNote = (CheckBox) rootView.findViewById(R.id.cb_quiz_ctrl_note);
        mCbDisabuse = (CheckBox) rootView.findViewById(R.id.cb_quiz_ctrl_disabuse);
        mIvSetting = (ImageView) rootView.findViewById(R.id.iv_quiz_ctrl_setting);

        // One shared listener serves all four buttons, so the caller must tell them apart by view
        // id.
        mIvSetting.setOnClickListener(listener);
        mCbNote.setOnClickListener(listener);
        mIvFavor.setOnClickListener(listener);
        mCbDisabuse.setOnClickListener(listener);
    }

    /**
     * Returns true only when a visible setting dialog was actually dismissed; a missing or hidden
     * one gives false.
     */
    public boolean closeSettingIfVisible() {

        boolean result = false;
        if (mFrgQuizSetting != null) {
            if (mFrgQuizSetting.isVisible()) {
                mFrgQuizSetting.dismiss();
                result = true;
            }
        }
        return result;

    }

    public void toggleSettingDialog(FragmentManager fm, final int cx, final int cy) {

        // Looked up by tag first, so a dialog that survived recreation is found again instead of
        // duplicated.
        mFrgQuizSetting = (QuizSettingFragment) fm.findFragmentByTag(QuizSettingFragment.class.getSimpleName());

        // 如果已打开，则直接关闭
        if (!closeSettingIfVisible()) {
            if (mFrgQuizSetting == null) {
                // The click coordinates are passed to the new dialog as a two-element array.
                mFrgQuizSetting = QuizSettingFragment.newInstance(new int[] { cx, cy });
            }
            mFrgQuizSetting.show(fm, QuizSettingFragment.class.getSimpleName());
        }

    }

    public void navi2NotePage(Context context, final ExerciseRequire exerciseRequire, final int position) {
    }

    public void showFavorResult(int result) {
        // For example, -2 hides the icon, -1 shows it as not favoured, and 0 or more shows it as
        // favoured.
        if (result == -2) {
            mIvFavor.setVisibility(View.GONE);
        } else {
            boolean isFav = (result > -1) ? true : false;
            int resid = isFav ? R.drawable.def_btn_quiz_favored_selector : R.drawable.def_btn_quiz_unfavored_selector;
            mIvFavor.setImageResource(resid);
            mIvFavor.setVisibility(View.VISIBLE);
        }

    }

    public CheckBox getmCbDisabuse() {
        return mCbDisabuse;
    }

    public CheckBox getmCbNote() {
        return mCbNote;
    }

    public void setNoteVis(boolean vis) {
        mCbNote.setVisibility(vis ? View.VISIBLE : View.GONE);
    }

}
