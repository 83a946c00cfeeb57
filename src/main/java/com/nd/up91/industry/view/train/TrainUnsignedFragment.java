/*
 * Screen for trains not yet checked in: it sets a gray header titled from a string resource, then
 * places an UNCHECKIN trains list fragment, given this fragment, into its container. Each pause
 * posts a sticky "notifyUnsignedTrainInfoRead" event.
 */
package com.nd.up91.industry.view.train;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseFragment;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.ui.widget.CustomHeaderFragment;

/**
 * 未签到的培训
 *
 */
public class TrainUnsignedFragment extends BaseFragment {

	@InjectView(id = R.id.fl_container)
	private ViewGroup mContainer;
	@InjectView(id = R.id.train_txt_hint)
	private TextView mTrainTxtHint;	/** 公告栏   */
	@InjectView(id = R.id.frg_sync_header)
	private CustomHeaderFragment headerFragment;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_trains_unsigned, null);
	}

	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
		initHeader();
		// The replace runs through the activity's fragment manager, not a child manager, and
		// replaces whatever is in fl_container each time the view is bound.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fl_container, TrainsBaseListFragment.newInstance(TrainsBaseListFragment.TrainsType.UNCHECKIN, this));
		transaction.commit();
	}

	public void initHeader(){
		HeaderHelper.setGrayStyle(headerFragment, false);
		headerFragment.setCenterText(getResources().getString(R.string.train_is_uncheck));
	}

	public TextView getmTrainTxtHint() {
		return mTrainTxtHint;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Posted on every pause with an empty payload object; the event name alone carries the
		// meaning.
		EventBus.postEventSticky("notifyUnsignedTrainInfoRead", new Object());
	}
}
