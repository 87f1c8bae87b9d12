/*
 * Draws a meal-distribution ring as a custom view: onMeasure sizes it from the layout's measure
 * spec with a 300-pixel fallback, and onDraw strokes either three colored arcs or one full colored
 * circle depending on type. The ring's bounding square comes from the measured width alone, so the
 * height does not change the circle.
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

public class RoundFoodChart extends View {

    private int MARGINTOP = 20;
    private RectF rectf;
    private Paint shaderPaint;
    private int roundradius;
    //1代表早餐，2代表午餐，3代表晚餐。默认是3餐的
    private int type;
    //圆的宽度
    private int roundwidth;

    /**
     * Unlike setRoundwidth, this does not call invalidate, so a new type appears only on the next
     * redraw; set it before the view is first drawn or invalidate afterwards.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setRoundwidth(Context context, float width) {
        // The width goes through BaseApp.dip2px and the result is used directly as the Paint
        // stroke width in pixels, then invalidate schedules onDraw.
        this.roundwidth = BaseApp.dip2px(context, width);
        invalidate();
    }


    private Context mContext;

    public RoundFoodChart(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public RoundFoodChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public RoundFoodChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The result of super.onMeasure is replaced; both axes use measuredLayout with a 300-pixel
        // default, so an AT_MOST spec of 500 yields 300 and an EXACTLY spec of 500 yields 500.
        setMeasuredDimension(measuredWidth(widthMeasureSpec), measuredHeight(heightMeasureSpec));
    }

    private int measuredHeight(int heightSpec) {
        return measuredLayout(heightSpec, 300);
    }

    private int measuredWidth(int widthSpec) {
        return measuredLayout(widthSpec, 300);
    }

    /**
     * EXACTLY uses the given size, AT_MOST caps it at defaultSize and UNSPECIFIED returns
     * defaultSize.
     */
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
        shaderPaint.setStrokeCap(Paint.Cap.SQUARE);
        shaderPaint.setStrokeWidth(roundwidth);
        // Integer math insets the bounding square by two thirds of the stroke width; the stroke is
        // centered on the oval's edge, so half of it falls outside, e.g. roundwidth 30 gives space
        // 20 and leaves 5 pixels between ring and view edge.
        int space = roundwidth * 2 / 3;
        rectf = new RectF(space, space, measuredWidth - space, measuredWidth - space);//矩形
        // Type 0, the field's initial value, splits the ring clockwise from the 3 o'clock position
        // into 72, 144 and 144 degrees, that is one fifth, two fifths and two fifths of the
        // circle.
        switch (type) {
            case 0:
                shaderPaint.setColor(getResources().getColor(R.color.round_color_breakfast));
                canvas.drawArc(rectf, 0, 72, false, shaderPaint);
                shaderPaint.setColor(getResources().getColor(R.color.round_color_launch));
                canvas.drawArc(rectf, 72, 144, false, shaderPaint);
                shaderPaint.setColor(getResources().getColor(R.color.round_color_supper));
                canvas.drawArc(rectf, 216, 144, false, shaderPaint);
                break;
            case 1:
                shaderPaint.setColor(getResources().getColor(R.color.round_color_breakfast));
                canvas.drawArc(rectf, 0, 360, false, shaderPaint);
                break;
            case 2:
                shaderPaint.setColor(getResources().getColor(R.color.round_color_launch));
                canvas.drawArc(rectf, 0, 360, false, shaderPaint);
                break;
            case 3:
                shaderPaint.setColor(getResources().getColor(R.color.round_color_supper));
                canvas.drawArc(rectf, 0, 360, false, shaderPaint);
                break;
            // Any other type draws a full circle in whatever color the paint currently holds.
            default:
                canvas.drawArc(rectf, 0, 360, false, shaderPaint);
                break;
        }
    }
}
