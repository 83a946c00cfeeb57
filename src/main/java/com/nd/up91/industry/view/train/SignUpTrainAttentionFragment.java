/*
 * Shows the sign-up notice screen. bindView reads the TrainSign passed in the host activity's
 * intent under "train_sign_up" and shows its remarks. Tapping continue puts that same object into
 * a bundle, opens the enroll screen through ContainerActivity, and then finishes the current
 * activity. The train field is the state shared between bindView and onClick. If the extra is
 * missing, continuing only logs a warning and the screen stays open.
 */
package com.nd.up91.industry.view.train;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.industry.biz.model.TrainSign;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.industry.view.main.MenuFragmentTag;
import com.nd.up91.ui.widget.CustomHeaderFragment;

/**
 * <p>
 * <p/>
 * 报名专业须知
 */
public class SignUpTrainAttentionFragment extends BaseLevelsFragment implements View.OnClickListener {
	
	private static final String TAG = SignUpTrainAttentionFragment.class.getSimpleName();
	
	@InjectView(id = R.id.fg_sign_up_header)
	private CustomHeaderFragment header;
	@InjectView(id = R.id.tv_attentions)
	private TextView tvContent;
	@InjectView(id = R.id.tv_continue)
	private TextView tvContinue;

	private TrainSign train;
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle args) {
		return inflater.inflate(R.layout.fg_sign_on_attention, null, false);
	}

	@Override
	protected void bindView(View view, Bundle args) {
		initHeader();

		// The key must match the one onClick writes into the bundle, so the enroll screen gets
		// this same TrainSign; a null result leaves the remarks text as laid out.
		train = (TrainSign) getActivity().getIntent().getSerializableExtra("train_sign_up");
		if (train != null) {
			tvContent.setText(train.getTrainRemarks());
		}
		tvContent.setOnClickListener(this);
		tvContinue.setOnClickListener(this);

	}

	@Override
	public void onResumeFg() {
	}
	
	/** 初始化Header */
	@Override
	public void initHeader() {
		HeaderHelper.setGrayStyle(header, false);
		header.setCenterText(R.string.train_attentions);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_continue:
				if (train != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("train_sign_up", train);
					ContainerActivity.start(getActivity(), MenuFragmentTag.TrainEnroll, bundle);
					// Finishing the host activity keeps this notice off the back stack, so
					// pressing back from the enroll screen does not return here.
					getActivity().finish();
				} else {
					Log.w(TAG, "BundleKey.TRAIN_SIGN_UP is null!");
				}
				break;
		}
	}

}
