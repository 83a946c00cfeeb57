/*
 * Horizontal LinearLayout built in code from an optional left image, a text label and an optional
 * right image, configured by styleable attributes. When no outside touch listener is set, it
 * colours the label with a pressed colour from touch down until touch up. An outside touch
 * listener set through setOnTouchListener replaces that colouring, while the view stays registered
 * as its own touch listener.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.up91.module.exercise.R;

public class ImageTextView extends LinearLayout implements View.OnTouchListener {
	
	private TextView 	mTextView;
	private ImageView 	mLeftImage;
	private ImageView 	mRightImage;

	/**
	 * Outside touch listener; when it is set, it takes over from the built-in press colouring.
	 */
	private View.OnTouchListener mOnTouchListener;
	
	private int mSelector;
	
	private int mLeftImgSelector;
	private int mRightImgSelector;
	
	private int mLeftImgPadding;
	private int mRightImgPadding;
	
	private String mTextStr;
	private float mTextSize;
	private int   mTextColor;
	
	/**
	 * Label colour while pressed; 0 turns the press effect off.
	 */
	private int mTextSelectColor;
	
	public ImageTextView(Context context) {
		super(context);
		initView(context, null);
	}
	
	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	
	public TextView getTextView() {
		return mTextView;
	}

	/**
	 * 根据资源进行布局
	 */
	private void initView(Context context, AttributeSet attrs) {
		
		// Attributes must be read first, because every step below depends on the fields they fill;
		// without attributes, those fields keep their defaults, so no images or background are
		// added.
		initAttributeSet(attrs);
		
		setOrientation(HORIZONTAL);
		setClickable(true);
		if (mSelector > 0) {
			setBackgroundResource(mSelector);
		}
		setOnTouchListener(this);
		
		int paddingLeft = 0;
		int paddingRight = 0;
		// A side image is added only when its resource id is positive, and its padding then
		// applies to the label on that side.
		if (mLeftImgSelector > 0) {
			mLeftImage = new ImageView(context);
			mLeftImage.setBackgroundResource(mLeftImgSelector);
			paddingLeft = mLeftImgPadding;
			addView(mLeftImage);
		} 
		
		mTextView = new TextView(context);
		mTextView.setText(mTextStr);
		if (mTextSize>0) {
			// The size is applied in raw pixels because getDimension has already converted it to
			// pixels.
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		}
		mTextView.setTextColor(mTextColor);
		
		addView(mTextView);
		
		
		if (mRightImgSelector > 0) {
			mRightImage = new ImageView(context);
			mRightImage.setBackgroundResource(mRightImgSelector);
			paddingRight = mRightImgPadding;
			addView(mRightImage);
		} 
		
		// The label padding separates the text from whichever images are present; a missing image
		// contributes 0.
		mTextView.setPadding(paddingLeft, 0, paddingRight, 0);
	}
	
	private void initAttributeSet(AttributeSet attrs) {
		
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ImageTextView);
			// Attributes are read by their index in the styleable array, so these indexes must
			// match the order in which the attributes are declared.
			mSelector = a.getResourceId(0, 0);
			mLeftImgSelector = a.getResourceId(1, 0);
			mLeftImgPadding = (int) a.getDimension(2, 0);
			mRightImgSelector = a.getResourceId(3, 0);
			mRightImgPadding = (int) a.getDimension(4, 0);
			
			mTextStr = a.getString(5);
			mTextSize = a.getDimension(6, 0);
			
			mTextColor = a.getColor(7, 0);
			mTextSelectColor = a.getColor(8, 0);
			
			a.recycle();
		}
		
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		// Only the view itself is registered with the framework; any other listener is stored and
		// called from onTouch, so a caller cannot remove the press handling.
		if (l == this) {
			super.setOnTouchListener(this);
		} else {
			mOnTouchListener = l;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The outside listener's result is returned as it is, so that listener decides whether the
		// event is consumed.
		boolean result = false;
		if (mOnTouchListener != null) {
			result = mOnTouchListener.onTouch(v, event);
		} else {
			// 颜色值为0表示未设置选中颜色
			if (mTextSelectColor != 0) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mTextView.setTextColor(mTextSelectColor);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mTextView.setTextColor(mTextColor);
				} 
			}
		}
		
		// Without an outside listener, this returns false, so the normal click handling still runs
		// after the colour change.
		return result;
	}
	

}
