/*
 * Draws a three-part ring chart: a light gray full circle as the track, then up to three colored
 * arcs laid end to end clockwise from 12 o'clock in proportion to counts over a total. Setters
 * store values and call invalidate, and onDraw recomputes every angle from the current fields on
 * each pass, so setters may be called in any order.
 */
package com.obrinor.tangmeng.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseApp;

public class RoundLogChart extends View {

	private int MARGINTOP = 20;
	private RectF rectf;
	private Paint shaderPaint;
	private int roundradius;
	// 圆的宽度
	private int roundwidth;

	// 第一次当前的值,第二次当前的值和第三次当前的值
	private int currentnum, twoCurrentnum, threeCurrentnum;
	// 第一段、第二段和第三段圆弧所占的角度
	private float endAngle, twoEndAngle, threeEndAngle;
	// 第二个圆起始位置的值
	private float firstend;
	/**
	 * Total that each count is divided by; while it is 0 only the gray track is drawn.
	 */
	private int allnum;
	private float currentangle;

	public void setAllnum(int allnum) {
		this.allnum = allnum;
		invalidate();
	}

	public void setStartColor(int startColor) {
		this.startColor = startColor;
		invalidate();
	}

	public void setEndColor(int endColor) {
		this.endColor = endColor;
		invalidate();
	}

	public void setRoundwidth(Context context, float width) {
		this.roundwidth = BaseApp.dip2px(context, width);
		invalidate();
	}

	public void setCurrentnum(int currentnum) {
		this.currentnum = currentnum;
		invalidate();
	}

	public void setTwoCurrentnum(int twoCurrentnum) {
		this.twoCurrentnum = twoCurrentnum;
		invalidate();
	}

	public void setThreeCurrentnum(int threeCurrentnum) {
		this.threeCurrentnum = threeCurrentnum;
		invalidate();
	}

	private Context mContext;

	public RoundLogChart(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public RoundLogChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	// 圆开始填充的颜色
	private int startColor;
	// 结束填充的颜色
	private int endColor;
	private float starangle;

	public RoundLogChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView(context);
	}

	private Rect currentround = new Rect();

	public void setStarangle(float starangle) {
		this.starangle = starangle;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(measuredWidth(widthMeasureSpec),
				measuredHeight(heightMeasureSpec));
	}

	private int measuredHeight(int heightSpec) {
		return measuredLayout(heightSpec, 300);
	}

	private int measuredWidth(int widthSpec) {
		return measuredLayout(widthSpec, 300);
	}

	private int measuredLayout(int measureSpec, int defaultSize) {

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		int result = 0;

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
		int measuredHeight = getMeasuredHeight();
		roundradius = measuredWidth / 2;
		shaderPaint.setAntiAlias(true);
		shaderPaint.setStyle(Paint.Style.STROKE);
		shaderPaint.setStrokeCap(Paint.Cap.SQUARE);
		shaderPaint.setStrokeWidth(roundwidth);
		// Insetting by half the stroke width puts the ring's outer edge on the view bounds;
		// Math.round on a float keeps odd widths from truncating, e.g. roundwidth 15 gives space
		// 8.
		int space = Math.round(roundwidth / 2.0f);
		rectf = new RectF(space, space, measuredWidth - space, measuredWidth
				- space);// 矩形
		shaderPaint.setColor(getResources().getColor(R.color.bg_light_gray));
		canvas.drawArc(rectf, 0, 360, false, shaderPaint);
		if (allnum != 0) {
			// The float cast avoids integer division: with currentnum 2 and allnum 10 this is 0.2
			// * 360 = 72 degrees, where int math would give 0.
			endAngle = (float) currentnum / allnum * 360;
			if (currentnum > 0) {
				shaderPaint.setColor(getResources().getColor(R.color.sugar_level_2));
				// Start angle -90 moves the start from 3 o'clock to 12 o'clock.
				canvas.drawArc(rectf, 0 + -90, endAngle, false, shaderPaint); // 空心圆的显示
			}
			twoEndAngle = (float) twoCurrentnum / allnum * 360;
			if (twoCurrentnum > 0) {
				shaderPaint.setColor(getResources().getColor(R.color.sugar_level_3));
				firstend = endAngle;
				// Starts where the first arc ended; endAngle is computed even when currentnum is
				// 0, so the second arc then starts at 12 o'clock.
				canvas.drawArc(rectf, endAngle + -90, twoEndAngle, false,
						shaderPaint);
			}

			// Only the sign of threeCurrentnum matters here: with first and second arcs of 72 and
			// 108 degrees, the third starts at 90 degrees and sweeps 180, whatever
			// threeCurrentnum's size.
			if (threeCurrentnum > 0) {
				shaderPaint.setColor(getResources().getColor(R.color.sugar_level_1));
				threeEndAngle = (float) threeCurrentnum / allnum * 360;
				// 第三段填满剩余的角度
				canvas.drawArc(rectf, endAngle + -90 + twoEndAngle, 360
						- endAngle - twoEndAngle, false, shaderPaint);
			}
		}
	}
}
