/*
 * Compound button whose layout is inflated into this LinearLayout; the centre TextView carries the
 * label and a left drawable. The constructor applies text, colour, size, drawable and padding from
 * XML attributes, and the setters change the label and drawable later. Clicks are detected in
 * onInterceptTouchEvent: a down arms hasTouchDown, and a following up inside the view's bounds
 * calls the listener stored by setOnClickListener.
 */
package com.nd.up91.industry.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.up91.industry.p88.R;

public class ImageTextButton extends LinearLayout {

	TextView mTvCenter;
	OnClickListener onClickListener;
	boolean hasTouchDown = false;

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.widget_img_txt_btn, this);
		mTvCenter = (TextView) this.findViewById(R.id.tv_center);
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.ImageTextButton);
			// styleable indices: 0 text, 1 text color, 2 text size, 3 drawable, 4 drawable padding
			Drawable drawable = typedArray.getDrawable(3);
			String text = typedArray.getString(0);
			// Read as a resource id, so the attribute must reference a colour resource; 0, whether
			// absent or not a reference, keeps the layout's colour.
			int textColor = typedArray.getResourceId(1, 0);
			float textSize = typedArray.getDimension(2, 0);
			// The cast truncates to whole pixels, and 0 keeps the layout's padding.
			int drawablePaddding = (int) typedArray.getDimension(4, 0);
			if (drawable != null) mTvCenter.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			if (text != null) mTvCenter.setText(text);
			if (textColor != 0) mTvCenter.setTextColor(getResources().getColor(textColor));
			// The value from getDimension is already in pixels, so it is applied as pixels.
			if (textSize != 0) mTvCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			if (drawablePaddding != 0) {
				mTvCenter.setCompoundDrawablePadding(drawablePaddding);
			}
		}
	}

	public void setDrawable(Drawable drawable) {
		// Unlike the constructor's setCompoundDrawablesWithIntrinsicBounds, this uses the
		// drawable's current bounds, so they must be set before the call.
		mTvCenter.setCompoundDrawables(drawable, null, null, null);
	}

	public void setText(String btnText) {
		mTvCenter.setText(btnText);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// An up only counts as a click after this flag is set by a down.
			hasTouchDown = true;
			break;
		}

		case MotionEvent.ACTION_UP:
			if (hasTouchDown) {
				if (ev.getX() < 0 || ev.getX() > getWidth() || ev.getY() < 0 || ev.getY() > getHeight()) {
					// 滑出了范围，不做响应
				}else if (onClickListener != null) {
					onClickListener.onClick(this);
				}
			}
			// Cleared on every up, so each click needs a fresh down.
			hasTouchDown = false;
			break;
		default:
			break;
		}
		// Nothing is consumed here; interception stays as LinearLayout decides it.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Stored instead of passed to super, so the View's own click handling never calls it and
		// it runs only from onInterceptTouchEvent.
		onClickListener = l;
	}

}
