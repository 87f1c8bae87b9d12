/*
 * A ring chart drawn as two arcs: a full background ring, then an arc from startTangle whose sweep
 * is currentnum's share of allnum, coloured by endColor. Each setter stores its value and redraws.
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

/**
 * 饮食圆环：灰色底环上画出 currentnum/allnum 的弧，从 startTangle 开始顺时针。
 * endColor 1 为已吃，2 为超出，3 为全天。
 */
public class RoundFood extends View {

    private RectF rectf;
    private Paint shaderPaint;
    //圆的宽度
    private int roundwidth;
    /**
     * Start angle in degrees for drawArc: 0 is the 3 o'clock position and angles grow clockwise,
     * so −90 starts at the top.
     */
    private int startTangle;
    private int endColor = 1;
    private int allnum;
    private int currentnum;

    public RoundFood(Context context) {
        super(context);
        shaderPaint = new Paint();
    }

    public RoundFood(Context context, AttributeSet attrs) {
        super(context, attrs);
        shaderPaint = new Paint();
    }

    public void setRoundwidth(Context context, float width) {
        // Takes a size in dp and stores it in pixels as the stroke width.
        this.roundwidth = BaseApp.dip2px(context, width);
        invalidate();
    }

    public void setStartTangle(int startTangle) {
        this.startTangle = startTangle;
        invalidate();
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        invalidate();
    }

    public void setAllnum(int allnum) {
        this.allnum = allnum;
        invalidate();
    }

    public void setCurrentnum(int currentnum) {
        this.currentnum = currentnum;
        invalidate();
    }

    /** 弧的角度，0 到 360 */
    public float getSweepAngle() {
        // Zero or negative totals and counts draw no arc, which also keeps allnum from being a
        // zero divisor.
        if (allnum <= 0 || currentnum <= 0) {
            return 0;
        }
        // Example: 600 of 1200 sweeps 180 degrees; 1500 of 1200 would be 450 and is capped at a
        // full ring.
        return Math.min(360f, (float) currentnum / allnum * 360);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        // Insetting the oval by half the stroke keeps the whole ring inside the view, since
        // strokes straddle their path.
        int space = Math.round(roundwidth / 2.0f);
        // Both sides use the width, so the ring is a circle sized by width and the view's height
        // is not used.
        rectf = new RectF(space, space, width - space, width - space);
        shaderPaint.setAntiAlias(true);
        shaderPaint.setStyle(Paint.Style.STROKE);
        shaderPaint.setStrokeWidth(roundwidth);
        shaderPaint.setColor(getResources().getColor(R.color.diet_round_bg));
        canvas.drawArc(rectf, 0, 360, false, shaderPaint);
        // 2 and 3 pick the over and whole-day colours; 1 and any other value use the eaten colour.
        int color = endColor == 2 ? R.color.diet_round_over : (endColor == 3 ? R.color.diet_round_day : R.color.diet_round_taken);
        shaderPaint.setColor(getResources().getColor(color));
        canvas.drawArc(rectf, startTangle, getSweepAngle(), false, shaderPaint);
    }
}
