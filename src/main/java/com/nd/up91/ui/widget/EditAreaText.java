/*
 * An EditText that writes its own character count into a sibling TextView and caps input at 140
 * characters. The counter's id comes from the EditAreaText attribute. The sibling is looked up in
 * the parent on the first text change, since the parent is not known during construction. When no
 * counter is found, no limit applies.
 */
package com.nd.up91.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.ui.R;

/**
 * 自定义显示评论字数EditText
 *
 */
public class EditAreaText extends EditText  implements TextWatcher{

    /**
     * The 140 in the pattern is literal, so the shown maximum does not follow DEFAULT_LENGTH.
     */
    private static final String TAG_INPUT_NUMBER_SHOW = "%d/140"; // 显示的字数提示
    private static final String REMIND_USER_INFO = "输入字数超过限制"; // 最长字数提示
    private static int DEFAULT_LENGTH = 140; // 默认最长显示的字数

    private TextView mTvListenNumber;  // 显示的评论字数
    private int mHandleId;


    /**
     * 自定义构造函数
     *
     * @param context
     * @param attrs
     */
    public EditAreaText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own text changes.
        addTextChangedListener(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditAreaText);
        // A value of 0 means no counter id was given, which turns off both the counter and the
        // limit.
        mHandleId = typedArray.getInt(0, 0);
    }


    /**
     * 获取显示的TextView
     *
     * @param id
     */
    private void initTVShowNumber(int id) {
        // The lookup runs until it succeeds, after which the cached view is reused. It searches
        // the parent's subtree.
        if (mTvListenNumber == null && id != 0) {
            ViewGroup vg = (ViewGroup) getParent();
            if (vg != null) {
                mTvListenNumber = (TextView) vg.findViewById(id);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 文本改变后更新字数显示，超出限制时截断
     *
     * @param s
     */
    @Override
    public void afterTextChanged(Editable s) {
        initTVShowNumber(mHandleId);
        // 判断不为空是因为是否限制字数改变
        if (mTvListenNumber != null) {
            // Example: pasting 150 characters keeps the first 140, shows "140/140", shows the
            // warning toast and drops focus.
            if (s.length() > DEFAULT_LENGTH) {
                // setText fires this watcher again with exactly 140 characters, which takes the
                // other branch; the cursor is then moved to the end here.
                setText(s.subSequence(0, DEFAULT_LENGTH).toString());
                setSelection(DEFAULT_LENGTH);
                mTvListenNumber.setText(String.format(TAG_INPUT_NUMBER_SHOW, DEFAULT_LENGTH));
                ToastHelper.toast(getContext(), REMIND_USER_INFO);
                clearFocus();
            } else {
                // For example, 12 characters show "12/140".
                mTvListenNumber.setText(String.format(TAG_INPUT_NUMBER_SHOW, s.length()));
            }
        }
    }

}
