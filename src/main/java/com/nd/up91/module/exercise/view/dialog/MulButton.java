/*
 * Vertical LinearLayout that builds a row of equal-width clickable text buttons from MulButtonAttr
 * entries, with optional divider lines on each side. Callers set options and add buttons first,
 * then call makeView; later setter calls do not change views already built. Each TextView keeps
 * its MulButtonAttr as its tag, and the click handler swaps in the entry's own tag only while the
 * listener runs.
 */
package com.nd.up91.module.exercise.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.up91.module.exercise.R;

import java.util.ArrayList;

public class MulButton extends LinearLayout {
	Boolean mShowTopView = false;
	Boolean mShowLeftView = false;
	Boolean mShowBottomView = false;
	Boolean mShowRightView = false;
	
	/**
	 * Passed to TextView.setTextSize, which reads it as scaled pixels.
	 */
	int mTextSize = 26;
	/**
	 * Zero or less makes the button row fill its parent instead of using a fixed height.
	 */
	int mButtonHeight = 0;
	/**
	 * Zero means the buttons get no background drawable.
	 */
	int mSelectorID = 0;
	/**
	 * Both colours are parsed with Color.parseColor in makeView, so an unparseable string throws
	 * there, not in the setter.
	 */
	String mFocusColor = "#1694eb";
	String mNoFocusColor = "#666666";
	
	ArrayList<MulButtonAttr>  mContentList = new ArrayList<MulButtonAttr>();
	ArrayList<TextView> mTextViewList = new ArrayList<TextView>();
	Context mContext = null;
	public MulButton(Context context)
	{
		super(context);
		initView(context);
	}
	public MulButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context)
	{
		mContext = context;
		mContentList.clear();
		mTextViewList.clear();
		this.setOrientation(LinearLayout.VERTICAL);
	
	}
	public void setShowTopView(boolean showed)
	{
		mShowTopView = showed;
	}
	public void setShowBottomView(boolean showed)
	{
		mShowBottomView = showed;
	}
	public void setShowLeftView(boolean showed)
	{
		mShowLeftView = showed;
	}
	public void setShowRightView(boolean showed)
	{
		mShowRightView = showed;
	}
	public void setFocusColor(String color)
	{
		mFocusColor = color;
	}
	public void setNoFocusColor(String color)
	{
		mNoFocusColor = color;
	}
	/**
	 * Buttons appear left to right in the order they were added.
	 */
	public void addButton(MulButtonAttr mbattr)
	{
		mContentList.add(mbattr);
	}
	public void setTextSize(int textSize)
	{
		mTextSize = textSize;
	}
	
	public void setSelectorID(int id)
	{
		mSelectorID = id;
	}
	public void setButtonHeight(int height)
	{
		mButtonHeight = height;
	}
	private void makeVerticalDivider(LinearLayout linearLayout)
	{
		View view = new View(mContext);
		view.setLayoutParams(new LayoutParams(1, LayoutParams.FILL_PARENT));
		view.setBackgroundResource(R.drawable.bg_common_divider_v_tile);
		linearLayout.addView(view);
	}
	private void makeHorizontalDivider(LinearLayout linearLayout)
	{
		View view = new View(mContext);
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
		view.setBackgroundResource(R.drawable.bg_common_divider_tile);
		linearLayout.addView(view);
	}
	/**
	 * Each call appends a new row and new TextViews, so calling it twice shows the buttons twice.
	 */
	public void makeView()
	{
		if(mShowTopView)
		{
			makeHorizontalDivider(this);
		}
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		if(mButtonHeight > 0)
		{
			linearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, mButtonHeight));
		}
		else
		{
			linearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
		this.addView(linearLayout);
		
		if(mShowLeftView)
		{
			makeVerticalDivider(linearLayout);
		}
		
		// Dividers go only between buttons: three buttons get two inner dividers, plus the left
		// and right ones if enabled.
		boolean first = true;
		for(MulButtonAttr item : mContentList)
		{
			if(!first)
			{
				makeVerticalDivider(linearLayout);
			}
			first = false;
			
			TextView textView = new TextView(mContext);
			LayoutParams textViewParames = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// Equal weights give each button an equal share of the row.
			textViewParames.weight = 1;
			textView.setId(item.id);
			textView.setLayoutParams(textViewParames);
			textView.setGravity(Gravity.CENTER);
			textView.setClickable(true);
			textView.setText(item.text);
			textView.setTextSize(mTextSize);
			String color = item.focused ? mFocusColor : mNoFocusColor;
			textView.setTextColor(Color.parseColor(color));
			// The selector is applied only for positive resource ids.
			if(mSelectorID > 0)
				textView.setBackgroundResource(mSelectorID);
			
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MulButtonAttr attr = (MulButtonAttr) v.getTag();
					if(attr == null || attr.clickListener == null)
						return;
					// While the listener runs, v.getTag() returns the entry's own tag; the entry
					// is put back afterwards so the next click can find it again.
					v.setTag(attr.tag);
					attr.clickListener.onClick(v);
					// 还原属性，保证再次点击时仍可取得
					v.setTag(attr);
				}
			});
			/** 设置属性 到 tag中 **/
			textView.setTag(item);
			
			mTextViewList.add(textView);
			linearLayout.addView(textView);
		}
		if(mShowRightView)
		{
			makeVerticalDivider(linearLayout);
		}
		if(mShowBottomView)
		{
			makeHorizontalDivider(this);
		}
	}
	
	/**
	 * Plain holder: id becomes the view id, focused picks the text colour, and tag is what the
	 * click listener sees through getTag.
	 */
	public static class MulButtonAttr
	{
		public int id;
		public String text;
		public boolean focused;
		public Object tag;
		public OnClickListener clickListener;
	}
}
