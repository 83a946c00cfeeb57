/*
 * Confirmation dialog shown at the bottom of the window with a title, a confirm button and a
 * cancel button. The constructors only store the title, optional button text and listener; the
 * views are found and filled in onCreate. Confirm runs the listener, if any, and then dismisses;
 * cancel and touching outside just close the dialog.
 */
package com.nd.up91.industry.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.up91.industry.p88.R;

public class MyConfirmDialog extends Dialog {

	private OnConfirmListener confirmListener;
	private String title;
	private String confirmBtnText;

	protected Context mContext;

	protected TextView mTvTitle;

	protected Button mBtnCancel;
	protected Button mBtnConfirm;

	
	public MyConfirmDialog(Context context, String title) {
		super(context, R.style.ConfirmDialog);
		mContext = context;
		this.title = title;
	}

	public MyConfirmDialog(Context context, String title, OnConfirmListener confirmListener) {
		super(context, R.style.ConfirmDialog);
		mContext = context;
		this.title = title;
		this.confirmListener = confirmListener;
	}
	
	public MyConfirmDialog(Context context, String title, String confirmBtnText, OnConfirmListener confirmListener) {
		super(context, R.style.ConfirmDialog);
		mContext = context;
		this.title = title;
		this.confirmBtnText = confirmBtnText;
		this.confirmListener = confirmListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_delete_confirm);

		// The title view id comes from the com.nd.hy.media R class, not from this app's R.
		mTvTitle = (TextView) findViewById(com.nd.hy.media.R.id.tv_title);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);

		mTvTitle.setText(title);
		// Null keeps the button label from the layout.
		if (confirmBtnText != null)
			mBtnConfirm.setText(confirmBtnText);

		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read at click time, so setOnConfirmListener works whether it is called before or
				// after the dialog is shown.
				if (confirmListener != null)
					confirmListener.onConfirm();
				// Runs even without a listener, so confirm always closes the dialog.
				dismiss();
			}
		});
		
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setCanceledOnTouchOutside(true);
		
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.DialogWindowAnimVertical);
	}

	public void setOnConfirmListener(OnConfirmListener confirmListener){
		this.confirmListener = confirmListener;
	}
	
	public interface OnConfirmListener {
		public void onConfirm();
	}

}
