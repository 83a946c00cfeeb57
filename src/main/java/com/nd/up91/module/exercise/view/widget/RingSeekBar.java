/*
 * Draws a thin background circle with a thicker arc over it, and animates the arc clockwise from
 * the top as progress rises. onMeasure centres a square box in the view. onDraw paints from the
 * shared centre, radii and angle. A Handler-posted Runnable advances curProgress each frame,
 * recomputes angle, notifies the listener and redraws. Colors come from the RingSeekBar styleable
 * attributes, with fixed fallbacks. The animation starts only when autoToMaxProgress is called.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.nd.up91.module.exercise.R;

public class RingSeekBar extends View {

	private Context context;

	private OnSeekChangeListener onSeekChangeListener;

	private float cy;
	private float cx;
	private float left;
	private float right;
	private float top;
	private float bottom;
	
	private float frontRadius;
	private float backRadius;
	public RingSeekBar(Context context) {
		super(context);
		initView(context, null);
	}

	public RingSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public RingSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public void setOnSeekChangeListener(
			OnSeekChangeListener onSeekChangeListener) {
		this.onSeekChangeListener = onSeekChangeListener;
	}

	/**
	 * Sets endProgress, the value the animation stops at; maxProgress, which scales progress to
	 * degrees, is not changed and stays 100.
	 */
	public void setMaxProgress(int maxProgress) {
		this.endProgress = maxProgress;
	}

	/**
	 * Same effect as setMaxProgress: with maxProgress 100, a value of 75 stops the arc at 270
	 * degrees.
	 */
	public void setPerCent(int perCent) {
		this.endProgress = perCent;
	}

	/**
	 * Starts the frame loop after one 10 ms frame; progress continues from the current
	 * curProgress, which is not reset here.
	 */
	public void autoToMaxProgress() {
		handler.postDelayed(runnable, POST_FRAME_MS);
	}
	
	public void autoToMaxProgress(int delayTime) {
		handler.postDelayed(runnable, delayTime);
	}

	private int width, height;
	private RectF rect = new RectF();

	private int barWidth = 5;
	private int backBarWidth = 2;
	private int frontBarWidth = 6;
	private Paint backPaint = new Paint();
	private Paint frontPaint = new Paint();
	private int backColor;
	private int frontColor;

	private int angle = 0;
	private int startAngle = 270;
	private int maxProgress = 100;
	private int curProgress = 0;
	private int endProgress = 100;

	private int POST_FRAME_MS = 10;
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Ends the loop without reposting once the target or a full circle is reached.
			if (curProgress >= endProgress || angle >= 360) {
				return;
			}
			// Advances 4 units per frame. The clamp stops the last step from overshooting, e.g.
			// with endProgress 50 the steps go 48, then 52, clamped to 50.
			curProgress += 4;
			if (curProgress >= endProgress) {
				curProgress = endProgress;
			}
			// Float division keeps the ratio from truncating to 0: curProgress 50 of 100 gives 180
			// degrees.
			angle = (int) (curProgress / (float) maxProgress * 360);
			if (angle >= 360) {
				angle = 360;
			}
			callListener();
			invalidate();
			handler.postDelayed(this, POST_FRAME_MS);
		}
	};
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		
		// The ring fits the shorter side. For example, 200x300 gives a diameter of 200,
		// frontRadius 95 and backRadius 94, using integer division. The barWidth inset leaves room
		// for half of the 6-pixel front stroke.
		int diameter = width <= height ? width : height;
		
		cx = width/2;
		cy = height/2;
		
		frontRadius = diameter/2 - barWidth;
		backRadius = frontRadius - backBarWidth/2;
		
		left = cx - frontRadius;
		right = cx + frontRadius;
		
		top = cy - frontRadius;
		bottom = cy + frontRadius;

		rect.set(left, top, right, bottom);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(cx, cy, backRadius, backPaint);
		// Canvas angles run clockwise from 3 o'clock, so 270 starts at 12 o'clock; useCenter false
		// draws an open arc rather than a wedge.
		canvas.drawArc(rect, startAngle, angle, false, frontPaint);
		
		super.onDraw(canvas);
	}

	private void initView(Context context, AttributeSet attrs) {
		this.context = context;

		initAttributeSet(attrs);
		initPaint();
	}

	private void initAttributeSet(AttributeSet attrs) {
		if (attrs != null) {
			// Attributes left unset read as 0, which initPaint replaces with the default colors.
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.RingSeekBar);
			backColor = typedArray.getColor(R.styleable.RingSeekBar_backColor,
					0);
			frontColor = typedArray.getColor(
					R.styleable.RingSeekBar_frontColor, 0);
			
			typedArray.recycle();
		}

	}

	private void initPaint() {
		// Opaque colors are negative ints, so only an unset (0) color falls back to the default
		if (backColor == 0) {
			backColor = Color.parseColor("#6cbcf1");
		}
		backPaint.setColor(backColor);
		if (frontColor == 0) {
			frontColor = Color.parseColor("#23e46f");
		}
		frontPaint.setColor(frontColor);
		backPaint.setAntiAlias(true);
		frontPaint.setAntiAlias(true);
		backPaint.setStrokeWidth(backBarWidth);
		frontPaint.setStrokeWidth(frontBarWidth);
		backPaint.setStyle(Paint.Style.STROKE);
		frontPaint.setStyle(Paint.Style.STROKE);
	}

	private void callListener() {
		if (this.onSeekChangeListener != null) {
			onSeekChangeListener.onProgressChange(this, curProgress);
		}
	}

	/**
	 * Receives curProgress after every animation step, including the final clamped value, on the
	 * thread whose Looper the view's Handler was created with.
	 */
	public interface OnSeekChangeListener {
		void onProgressChange(RingSeekBar view, int progress);
	}
}
