/*
 * Shows a guide layout passed in by intent and, on a click, records the guide as seen under the
 * caller's class name and closes. The layout id, close view id and class name arrive as extras; a
 * missing or blank class name throws IllegalArgumentException.
 */
package com.nd.up91.industry.view.funguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.up91.industry.view.base.BaseActivity;

/**
 * 使用说明<br>
 * 使用一个单独的Activity来帮助进行显示，方便复用一些功能性的代码；
 */
public class FunGuideShowActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_NAME_GUIDE_LAYOUT_ID = "guideLayoutId";
    public static final String EXTRA_NAME_CLICK_TO_CLOSE_VIEW_ID = "closeViewId";
    public static final String EXTRA_NAME_CLASS_NAME = "className";

    private View layoutView = null;
    private int closeViewId = -1;
    private int layoutId = -1;
    private String callClassName = null;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        layoutId = intent.getIntExtra(EXTRA_NAME_GUIDE_LAYOUT_ID, -1);
        closeViewId = intent.getIntExtra(EXTRA_NAME_CLICK_TO_CLOSE_VIEW_ID, -1);
        callClassName = intent.getStringExtra(EXTRA_NAME_CLASS_NAME);

        if(callClassName == null || callClassName.trim().length() == 0){
            throw new IllegalArgumentException("EXTRA_NAME_CLASS_NAME params forgot ?");
        }
        // The extras are read before super.onBaseCreate, so the fields are already set for
        // whatever the base creation does.
        super.onBaseCreate(savedInstanceState);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        // layoutView must already have been inflated by setContentLayout; a close id of -1 makes
        // the whole layout clickable.
        if(closeViewId == -1){
            layoutView.setOnClickListener(this);
        }else{
            layoutView.findViewById(closeViewId).setOnClickListener(this);
        }
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        layoutView = getLayoutInflater().inflate(layoutId, null);
        setContentView(layoutView);
    }

    @Override
    public void onClick(View v) {
        // Stored under the caller's key, so its isShow check is true from then on.
        GuideStatusWrapper.INSTANCE.setShow(true, callClassName);
        FunGuideShowActivity.this.finish();
    }
}
