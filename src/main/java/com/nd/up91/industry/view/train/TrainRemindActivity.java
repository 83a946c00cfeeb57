/*
 * Hosts the train reminder screen: setContentLayout inflates activity_train_remind and bindView
 * adds nothing, so all content comes from that layout.
 */
package com.nd.up91.industry.view.train;

import android.os.Bundle;

import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseActivity;

/**
 * 培训提醒
 */
public class TrainRemindActivity extends BaseActivity {

    private TrainRemindFragment contentFragment;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_train_remind);
    }

    @Override
    protected void bindView(Bundle bundle) {

    }
}
