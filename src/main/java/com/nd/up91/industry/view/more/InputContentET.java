/*
 * Shows a running character count for its own text in a sibling TextView (tv_textarea_word_right)
 * found through the parent. Once the text is longer than DEFAULT_LENGTH, it shows "140/140",
 * toasts a warning and gives up focus.
 */
package com.nd.up91.industry.view.more;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.p88.R;

public class InputContentET extends EditText implements TextWatcher {

    private TextView mTVShowNumber;
    private ViewGroup mAreaLayouter;
    /**
     * Its value is not linked to the "/140" written in TAG_INPUT_NUMBER_SHOW.
     */
    public static int DEFAULT_LENGTH = 140;
    private static final String REMIND_USER_INFO = "输入字数超过限制";
    private static final String TAG_INPUT_NUMBER_SHOW = "%d" + "/140";

    public InputContentET(Context context,AttributeSet attrs){
        super(context,attrs);

        addTextChangedListener(this);

        // The lookup is posted because getParent is still null inside the constructor.
        post(new Runnable() {
            public void run() {
                initTVShowNumber();
            }
        });


    }

    private void initTVShowNumber() {

        mAreaLayouter = (ViewGroup)getParent();
        mTVShowNumber = (TextView)mAreaLayouter.findViewById(R.id.tv_textarea_word_right);
        Log.d("Test", "init Once");

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Catches text changes that arrive before the posted lookup has run, such as text set
        // during inflation.
        if(mTVShowNumber==null){
            initTVShowNumber();
        }
        if(s.length()>DEFAULT_LENGTH) {
            mTVShowNumber.setText(String.format(TAG_INPUT_NUMBER_SHOW, DEFAULT_LENGTH));
            ToastHelper.toast(getContext(),REMIND_USER_INFO);
            clearFocus();
        }
        else{
            // For example, 25 characters show "25/140".
            mTVShowNumber.setText(String.format(TAG_INPUT_NUMBER_SHOW, s.length()));
        }
    }
}
