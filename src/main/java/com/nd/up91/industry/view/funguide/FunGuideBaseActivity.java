/*
 * Base activity that opens a one-time guide overlay, launching FunGuideShowActivity with the
 * subclass's layout, its close view and its canonical class name as the key.
 */
package com.nd.up91.industry.view.funguide;

import android.content.Intent;

import com.nd.up91.industry.view.base.BaseActivity;

/**
 * 需要显示功能引导层的Activity的基类，引导层只显示一次
 */
public abstract class FunGuideBaseActivity extends BaseActivity{
    private boolean showGuide = false;


    public void showGuidIfNeed(){
        // The persisted flag is set only when the guide is closed, so the in-memory showGuide flag
        // stops this instance from launching it a second time before then.
        if(!GuideStatusWrapper.INSTANCE.isShow(getClass().getCanonicalName()) && !showGuide){
            // -1 is treated as no layout and throws before anything is started.
            if(getFunGuideViewResId() == -1){
                throw new IllegalArgumentException("Make sure getFunGuideViewResId() return a right ID ?");
            }
            Intent intent = new Intent(this, FunGuideShowActivity.class);
            intent.putExtra(FunGuideShowActivity.EXTRA_NAME_GUIDE_LAYOUT_ID, getFunGuideViewResId());
            intent.putExtra(FunGuideShowActivity.EXTRA_NAME_CLICK_TO_CLOSE_VIEW_ID, getFunGuideCloseViewId());
            intent.putExtra(FunGuideShowActivity.EXTRA_NAME_CLASS_NAME, getClass().getCanonicalName());
            startActivity(intent);
            showGuide = true;
        }
    }


    /**
     * 返回引导层的布局文件ID
     */
    protected abstract int getFunGuideViewResId();

    /**
     * 返回点击后关闭引导层的View ID，-1表示点击整个布局关闭
     */
    protected abstract int getFunGuideCloseViewId();




}
