/*
 * Sign-up notice dialog whose message depends on allowEnroll. The layout and message are set in
 * onCreate, and the confirm view only dismisses the dialog.
 */
package com.nd.up91.industry.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.up91.industry.p88.R;

public class TrainSignUpDialog extends Dialog {
	private Context context;
	private TextView tvConfirm , tvSignUpRemind;
	private boolean allowEnroll;
	
	public TrainSignUpDialog(Context context, boolean allowEnroll) {
		super(context, R.style.ConfirmDialog);
		this.context = context;
		this.allowEnroll = allowEnroll;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_train_sign_up);
		bindView();
		setListener();
	}

	private void bindView(){
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		tvSignUpRemind = (TextView) findViewById(R.id.tv_sign_up_remind_content);
		// Uses sign_up_message_web when true and sign_up_message_under_line otherwise. The flag is
		// fixed at construction, so each dialog shows one text.
		if(allowEnroll){
			tvSignUpRemind.setText(context.getResources().getString(R.string.sign_up_message_web));
		}else{
			tvSignUpRemind.setText(context.getResources().getString(R.string.sign_up_message_under_line));	
		} 
	}
	
	private void setListener(){
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
}
