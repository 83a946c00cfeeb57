/*
 * A base confirm dialog with a title, a message, an OK button and a Cancel button. Subclasses fill
 * in the texts in initViews and supply the action for each button. onCreateView finds the four
 * views before it calls initViews, so the setters below work from there on. Clicking either button
 * runs the matching subclass action and then dismisses the dialog. onActivityCreated sets the
 * window to a fixed width given in dip, centers it, and lets a touch outside cancel it.
 */
package com.nd.up91.module.reader.timer;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.nd.up91.core.util.device.DensityUtil;
import com.nd.up91.module.reader.R;

/**
 * 父类弹出提示框架
 *  内容 取消 确定 3个部分，可在下面方法中设置弹出框式样
 */
public abstract class BaseShowSureDlg extends DialogFragment implements View.OnClickListener {
	/**
     * 请注意：
     *      修改dip参数值，这里是默认的宽度
     */
    private static final int DLG_DEFAULT_WIDTH = 260;
	
	/**
	 * Both actions run inside onClick, before dismiss.
	 */
	public abstract void clickOkDo();		// 确定按钮做的动作
	public abstract void clickCancelDo();	// 取消按钮做的动作
	/**
	 * Called from onCreateView once all four views are bound, so the setter methods may be used
	 * here; calling a setter before onCreateView hits a null field.
	 */
	public abstract void initViews();		// 初始一些基础信息
	
	private Button mBtnOk;
	private Button mBtnCancel;
	private TextView mTVTitle;
	private TextView mTVInfo;

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Drops the frame and applies the custom_dlg theme; this has to happen in onCreate, before
        // the dialog is built.
        setStyle( STYLE_NO_FRAME , R.style.custom_dlg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate( R.layout.custom_show_confirm_dlg_rd, container);

        mBtnOk = (Button) view.findViewById( R.id.btn_show_dlg_ok);
        mBtnCancel = (Button) view.findViewById( R.id.btn_show_dlg_cancel);
        mBtnOk.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mTVTitle = (TextView) view.findViewById( R.id.tv_show_dlg_title);
        mTVInfo = (TextView) view.findViewById( R.id.tv_show_dlg_info);
        
        // 设置控件样式接口
        initViews();

        return view;
    }
    @Override
    public void onActivityCreated( Bundle savedInstanceState)
    {
        // The dialog and its window exist by this callback, so getDialog().getWindow() can be read
        // here.
        super.onActivityCreated(savedInstanceState);
        // dialog的一些样式设置
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();

        // DLG_DEFAULT_WIDTH is in dip; DensityUtil turns it into pixels for the current screen.
        lp.width = DensityUtil.from(getActivity()).dip2px(DLG_DEFAULT_WIDTH);
        lp.gravity = Gravity.CENTER;

        // 设置按空白区域外可取消
        getDialog().setCanceledOnTouchOutside(true);
    }

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if ( id == R.id.btn_show_dlg_ok){
			clickOkDo();
		} else if (id == R.id.btn_show_dlg_cancel){
			clickCancelDo();
		}
		
		// Dismiss follows any click, whichever view sent it.
		dismiss();
	}
	
	// dlg common methods
	public void setDlgTitle( String strTitle){
		mTVTitle.setText( strTitle);
	}	
	public void setBtnOKText( String strText){
		mBtnOk.setText( strText);
	}
	public void setBtnCancelText( String strCancel){
		mBtnCancel.setText( strCancel);
	}
	public void setDlgContent( String strInfo){
		mTVInfo.setText( strInfo);
	}	
	public void setDlgBtnCancelGone(){
		// GONE removes the Cancel button from the layout, not just from sight.
		mBtnCancel.setVisibility( View.GONE);
	}
}
