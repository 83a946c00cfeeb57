/*
 * Quiz footer fragment that switches between a normal navigation bar, a sliding submit panel and a
 * redo panel by changing their visibility. The submit panel opens and closes through the arrow
 * buttons, through horizontal swipes on the card button and submit area, and through
 * setFooterState; footState tracks which of these states was last applied. The host attaches its
 * own click listeners for the card, submit and redo actions, and all of these methods rely on
 * views that are looked up only in onCreateView.
 */
package com.nd.up91.module.exercise.view.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.up91.module.exercise.R;

/**
 * 说明: 自定义的footer
 */
public class CustomFooterFragment extends Fragment implements
		android.view.View.OnClickListener, View.OnTouchListener {

	/**
	 * The state values are chars 0, 1 and 2, compared against the int footState and the int
	 * argument of setFooterState.
	 */
	public static char FOOTER_STATE_NAMAL = 0;
	public static char FOOTER_STATE_SUMBIT = 1;
	public static char FOOTER_STATE_REDO = 2;

	// 底部主体布局
	RelativeLayout normalLayout;
	RelativeLayout submitLayout;
	RelativeLayout submitBtnLayout;
	LinearLayout redoLayout;

	// 底部导航按钮
	ImageButton btnLeft;
	ImageButton btnRight;

	// 底部其他功能按钮
	ImageTextView btnCard;
	ImageTextView btnRedoCard;
	ImageTextView btnRemark;

	TextView btnSubmit;
	TextView btnRedo;

	// 布局动画
	Animation inFromRightAnim;
	Animation outToRightAnim;

	//布局当前显示的状态
	int footState = 0;
	// 滑动事件使用
	float firstX = 0.0f;

	//是否为重做错题
	boolean isRedoWrong = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is made clickable so that touches on the footer are consumed by it.
		View v = inflater.inflate(R.layout.fragment_footer_quiz, null);
		v.setClickable(true);
		v.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.footer_height));

		normalLayout = (RelativeLayout) v.findViewById(R.id.normal_layout);
		submitLayout = (RelativeLayout) v.findViewById(R.id.submit_layout);
		submitBtnLayout = (RelativeLayout) v.findViewById(R.id.submit_btn_layout);
		redoLayout = (LinearLayout) v.findViewById(R.id.redo_layout);

		btnLeft = (ImageButton) v.findViewById(R.id.btn_left_more);
		btnRight = (ImageButton) v.findViewById(R.id.btn_right_more);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		btnCard = (ImageTextView) v.findViewById(R.id.btn_card);
		btnRedoCard = (ImageTextView) v.findViewById(R.id.btn_redo_card);
		btnRemark = (ImageTextView) v.findViewById(R.id.btn_remark);
		btnSubmit = (TextView) v.findViewById(R.id.btn_submit);
		btnRedo = (TextView) v.findViewById(R.id.btn_redo);

		// btnCard is an ImageTextView, whose override stores this listener and calls it from its
		// own onTouch in place of its press colouring.
		btnCard.setOnTouchListener(this);
		submitBtnLayout.setOnTouchListener(this);

		inFromRightAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_from_right);
		outToRightAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_to_right);

		return v;
	}

	// / ---------------- // 事件 ---------------------- // /

	@Override
	public void onClick(View v) {
		// The left arrow returns to the normal state and the right arrow opens the submit panel.
		if (v == btnLeft) {
			closeSubmitLayout();
			footState = FOOTER_STATE_NAMAL;
		} else if (v == btnRight) {
			openSubmitLayout();
			footState = FOOTER_STATE_SUMBIT;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			firstX = event.getX();
			break;
		// A swipe counts only when the finger moves more than 10 px between down and up; for
		// example, going from x = 100 to x = 115 in the submit state closes the panel.
		case MotionEvent.ACTION_UP:
			// 交卷状态下向右滑动，关闭交卷布局
			if (event.getX() - firstX > 10
					&& footState == FOOTER_STATE_SUMBIT) {
				closeSubmitLayout();
				footState = FOOTER_STATE_NAMAL;
				// Returning true consumes the up event, so the swipe is not also delivered as a
				// click on the touched view.
				handled = true; // 拦截
			}
			// 正常状态下向左滑动，打开交卷布局
			else if (firstX - event.getX() > 10
					&& footState == FOOTER_STATE_NAMAL) {
				openSubmitLayout();
				footState = FOOTER_STATE_SUMBIT;
				handled = true;
			}
			break;
		}
		return handled;
	}

	/**
	 * The panel slides in only when it is hidden, so repeated calls do not replay the animation.
	 */
	private void openSubmitLayout() {
		if (submitLayout.getVisibility() == View.GONE) {
			submitLayout.setVisibility(View.VISIBLE);
			submitLayout.startAnimation(inFromRightAnim);
		}
	}

	private void closeSubmitLayout() {
		if (submitLayout.getVisibility() == View.VISIBLE) {
			// The slide-out animation starts before the panel is set to GONE.
			submitLayout.startAnimation(outToRightAnim);
			submitLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the redo panel and labels its button either as redoing wrong answers or as restarting,
	 * according to isRedoWrong.
	 */
	private void openRedoLayout() {
		if(redoLayout.getVisibility() == View.GONE) {
			redoLayout.setVisibility(View.VISIBLE);
		}
		if(isRedoWrong) {
			btnRedo.setText(getString(R.string.paper_grade_result_btn_redowrong));
		} else {
			btnRedo.setText(getString(R.string.paper_grade_result_btn_restart));
		}
	}

	private void closeRedoLayout() {
		if(redoLayout.getVisibility() == View.VISIBLE) {
			redoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 控制控件状态
	 * @param state 满则控件所处的状态，如果传入的参数和状态不匹配，则会重置为正常状态
	 */
	public void setFooterState(int state) {
		// The submit state opens only the submit panel and does not close the redo panel; any
		// value other than 1 or 2 closes both and is stored as normal, so for example
		// setFooterState(5) leaves footState at 0.
		if(state == FOOTER_STATE_SUMBIT) {
			openSubmitLayout();
		} else if(state == FOOTER_STATE_REDO) {
			openRedoLayout();
		} else {
			closeSubmitLayout();
			closeRedoLayout();
			state = FOOTER_STATE_NAMAL;
		}
		footState = state;
	}

	/**
	 * 获得当前状态状态
	 */
	public int getFootState() {
		return footState;
	}

	/**
	 * 显示标签按钮
	 */
	public void showRemark(String remark) {
		// The remark button is only ever shown here and is never hidden again.
		if(remark != null && remark.length() > 0) {
			btnRemark.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置答题卡的点击监听
	 * @param cardClickListener
     */
	public void setCardClickListener(View.OnClickListener cardClickListener) {
		// The same listener serves both the normal and the redo card buttons.
		this.btnCard.setOnClickListener(cardClickListener);
		this.btnRedoCard.setOnClickListener(cardClickListener);
	}

	public  void setSubmitClickListener(View.OnClickListener submitClickListener) {
		this.btnSubmit.setOnClickListener(submitClickListener);
		this.submitBtnLayout.setOnClickListener(submitClickListener);
	}

	public void setRedoClickListener(View.OnClickListener redolick) {
		this.btnRedo.setOnClickListener(redolick);
	}
	/**
	 * Opens the redo panel with the matching label but leaves footState unchanged.
	 */
	public void setRedoWrong(boolean isRidoWrong) {
		this.isRedoWrong = isRidoWrong;
		openRedoLayout();
	}


}
