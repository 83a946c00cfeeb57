/*
 * Message dialog with a title, an optional message and a confirm button, built in the constructor.
 * initView sets the layout, then bindView finds the views, setValue fills them and initListener
 * wires the confirm button, an order in which each later step needs the views found earlier.
 * Confirm calls the positive listener with the clicked view and then dismisses.
 */
package com.nd.up91.industry.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.up91.industry.p88.R;

public class NoteTooLongDialog extends Dialog{
	TextView tvTtile, tvMsg, tvConfirm;
	LinearLayout llDouble;
	String mTitle, mMsg;
	boolean bHasCancle;
	View.OnClickListener onPositiveListener, onNegativeListener;
	
	public NoteTooLongDialog(Context context, String title,
			View.OnClickListener onClickListener) {
		super(context, R.style.ConfirmDialog);
		this.mTitle = title;
		this.onPositiveListener = onClickListener;
		initView();
	}

	public NoteTooLongDialog(Context context, String title, String msg,
			View.OnClickListener onPositiveListener) {
		super(context, R.style.ConfirmDialog);
		this.mTitle = title;
		this.mMsg = msg;
		this.onPositiveListener = onPositiveListener;
		initView();
	}

	public NoteTooLongDialog(Context context, String title, String msg,
			View.OnClickListener onPositiveListener,
			View.OnClickListener onNegativeListener) {
		super(context, R.style.ConfirmDialog);
		this.mTitle = title;
		this.mMsg = msg;
		this.bHasCancle = true;
		this.onPositiveListener = onPositiveListener;
		this.onNegativeListener = onNegativeListener;
		initView();
	}

	public void initView() {
		// Called from the constructors after the fields are assigned, so the views exist before
		// show() and setValue sees the title and message.
		setContentView(R.layout.dialog_note_too_long);
		bindView();
		setValue();
		initListener();
	}

	public void bindView() {
		tvTtile = (TextView) findViewById(R.id.tvTitle);
		tvMsg = (TextView) findViewById(R.id.tvMsg);
		tvConfirm = (TextView) findViewById(R.id.tvConfirm);
	}

	public void setValue() {
		// A null or empty title leaves the layout's text.
		if (mTitle != null && !mTitle.isEmpty()) 
			tvTtile.setText(mTitle);
		// The message view is made visible only when there is text to show.
		if (mMsg != null && !mMsg.isEmpty()) {
			tvMsg.setText(mMsg);
			tvMsg.setVisibility(View.VISIBLE);
		}
	}
	
	public void initListener() {
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onPositiveListener != null)
					onPositiveListener.onClick(v);	
				dismiss();
			}
		});
	}

}
