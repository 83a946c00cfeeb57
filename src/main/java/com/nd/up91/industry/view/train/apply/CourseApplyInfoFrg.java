/*
 * Shows a full-screen transparent dialog with one block of course application text taken from its
 * arguments, plus an image that closes it. newInstance stores the text under one argument key, and
 * bindView reads it back through recoverData before filling the text view. The dialog therefore
 * has to be created through newInstance, because recoverData reads the arguments that newInstance
 * sets.
 */
package com.nd.up91.industry.view.train.apply;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseDialogFragment;

import org.apache.commons.lang3.StringUtils;

public class CourseApplyInfoFrg extends BaseDialogFragment implements View.OnClickListener {

    public CourseApplyInfoFrg() {
    }

    private String info = "";

    @InjectView(id = R.id.img_cancle)
    private ImageView mImgCancle;

    @InjectView(id = R.id.tv_course_info)
    private TextView mTvInfo;

    public static CourseApplyInfoFrg newInstance(String info){
        CourseApplyInfoFrg frg = new CourseApplyInfoFrg();
        Bundle bundle = new Bundle();
        bundle.putString("course_apply_info", info);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, com.nd.up91.ui.R.style.Transparent_full_screen);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_course_apply_info, null);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        recoverData();
        // StringUtils.isEmpty is true for both null and an empty string, so a missing argument
        // also shows the fixed placeholder text.
        if(StringUtils.isEmpty(info)){
            mTvInfo.setText("暂无选课信息");
        }else{
            mTvInfo.setText(info);
        }

        // Closing goes through this anonymous listener; in the code here, the fragment's own
        // onClick is not attached to any view.
        mImgCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void recoverData(){
        info = getArguments().getString("course_apply_info");
    }
}
