/*
 * Draws a step-progress gauge: a gray 280-degree track with rounded ends, open at the bottom, and
 * a colored arc over it whose length is currentnum out of allnum. Setters store values and
 * invalidate, and onDraw rebuilds the geometry from the measured width on each pass.
 */
package com.obrinor.tangmeng.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseApp;

public class RoundSport extends View {

	private int MARGINTOP = 20;
	private RectF rectf;
	private Paint shaderPaint;
	private int roundradius;
	//圆的宽度
	private int roundwidth;
	//当前的值
	private int currentnum;

	private int allnum;
	private float currentangle;

	public void setAllnum(int allnum) {
		this.allnum = allnum;
		invalidate();
	}

	public void setCurrentnum(int currentnum) {
		this.currentnum = currentnum;
		invalidate();
	}

	public void setRoundwidth(Context context, float width) {
		this.roundwidth = BaseApp.dip2px(context, width);
		invalidate();
	}

	private Context mContext;

	public RoundSport(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public RoundSport(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	public RoundSport(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(measuredWidth(widthMeasureSpec), measuredHeight(heightMeasureSpec));
	}

	private int measuredHeight(int heightSpec) {
		return measuredLayout(heightSpec, 300);
	}

	private int measuredWidth(int widthSpec) {
		return measuredLayout(widthSpec, 300);
	}

	private int measuredLayout(int measureSpec, int defaultSize) {

		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);

		int specSize = MeasureSpec.getSize(measureSpec);


		switch (specMode) {

			case MeasureSpec.EXACTLY:
				result = specSize;
				break;

			case MeasureSpec.AT_MOST:
				result = Math.min(defaultSize, specSize);
				break;

			case MeasureSpec.UNSPECIFIED:
				result = defaultSize;
				break;
		}

		return result;
	}

	public void initView(Context context) {
		shaderPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int measuredWidth = getMeasuredWidth();
		roundradius = measuredWidth / 2;
		shaderPaint.setAntiAlias(true);
		shaderPaint.setStyle(Paint.Style.STROKE);
		shaderPaint.setStrokeCap(Paint.Cap.ROUND);
		shaderPaint.setStrokeWidth(roundwidth);
		// Half the stroke width is inset so the ring's outer edge reaches the view bounds.
		int space = Math.round(roundwidth / 2.0f);
		rectf = new RectF(space, space, measuredWidth - space, measuredWidth - space);//矩形
		shaderPaint.setColor(getResources().getColor(R.color.gray_fade_lin));
		// The track starts at 130 degrees clockwise from 3 o'clock and sweeps to 410, that is 50
		// degrees, leaving an 80-degree gap centered straight down.
		canvas.drawArc(rectf, 130, 280, false, shaderPaint);
		// allnum 0 is excluded before dividing, and with currentnum 0 no progress arc is drawn at
		// all.
		if (allnum != 0 && currentnum != 0) {
			shaderPaint.setColor(getResources().getColor(R.color.sport_step_text));
			// Progress maps onto the 280-degree track and is capped at its end, e.g. 2500 of 10000
			// gives 70 degrees, while 12000 of 10000 gives 336, clamped to 280.
			currentangle = (float) currentnum / allnum * 280;
			if (currentangle > 280) {
				currentangle = 280;
			}
			canvas.drawArc(rectf, 130, currentangle, false, shaderPaint);
		}
	}
}
