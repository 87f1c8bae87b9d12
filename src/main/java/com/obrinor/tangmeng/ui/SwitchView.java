/*
 * Draws and animates a two-state toggle switch: a rounded track plus a circular knob, whose
 * geometry onSizeChanged computes and onDraw paints. A tap in a resting state moves state to an
 * intermediate value (OFF2 or ON2) and tells the listener, and the default listener then completes
 * the move to the opposite resting state through the private toggleSwitch. Every state change
 * records the previous state in lastState. onDraw uses that pair with the sAnim and bAnim
 * counters, which drop by 0.1 per frame, to interpolate knob position, knob stretch and track
 * fill, and it re-invalidates until both counters reach zero. Only isOpened survives an
 * instance-state save and restore.
 */
package com.obrinor.tangmeng.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class SwitchView extends View {
    /**
     * The values are chosen so that state minus lastState identifies each transition: OFF to OFF2
     * is +1, ON to ON2 is -1, ON2 to OFF is -2, OFF2 to ON is +2, OFF to ON is +3 and ON to OFF is
     * -3; calcBTranslate switches on that difference.
     */
    public static final int STATE_SWITCH_OFF = 1;
    public static final int STATE_SWITCH_OFF2 = 2;
    public static final int STATE_SWITCH_ON = 4;
    public static final int STATE_SWITCH_ON2 = 3;
    /**
     * off status width the original position
     */
    private float bOffLeftX;
    /**
     * off status width offsetX of user's operation
     */
    private float bOff2LeftX;
    /**
     * on status width the original position
     */
    private float bOnLeftX;
    /**
     * on status -> the deviant position in split straight transition
     */
    private float bOn2LeftX;

    private float bLeft;
    private float bTop;
    private float bRight;
    private float bBottom;
    private float bWidth;
    private float bOffset;
    private float bRadius;
    private float bStrokeWidth;
    /**
     * Bottom 9% of the view below the track, used as the downward offset of the knob's shadow.
     */
    private float shadowHeight;
    private float sLeft;
    private float sTop;
    private float sRight;
    private float sBottom;
    private float sWidth;
    private float sHeight;
    private float sCenterX;
    private float sCenterY;
    private float sScale;
    private final Paint paint = new Paint();
    private final Path sPath = new Path();
    private final Path bPath = new Path();
    private final RectF bRectF = new RectF();
    private int mWidth;
    private int mHeight;
    /**
     * Track animation progress: set to 1 only when a toggle crosses between the on and off sides,
     * then reduced by 0.1 per drawn frame down to 0.
     */
    private float sAnim;
    /**
     * Knob animation progress with the same countdown; set to 1 on every tap and every animated
     * toggle.
     */
    private float bAnim;
    /**
     * With factor 2, getInterpolation returns the input to the fourth power, so a counter of 0.5
     * maps to 0.0625.
     */
    private final AccelerateInterpolator aInterpolator = new AccelerateInterpolator(2);
    private RadialGradient shadowGradient;
    private int state = STATE_SWITCH_OFF;
    /**
     * Previous state, written by refreshState; together with state it selects the knob's path in
     * calcBTranslate.
     */
    private int lastState = state;
    /**
     * Changes when refreshState reaches a resting ON or OFF, and also directly in
     * toggleSwitch(boolean) and on restore.
     */
    private boolean isOpened = false;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Height is always 65% of the available width, whatever the height spec says; a width of 200
     * px measures as 200 x 130.
     */
    @Override
    /**
     * resize
     */
    protected void
    onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width * 0.65f);
        setMeasuredDimension(width, height);
    }

    /**
     * Derives all track (s) and knob (b) geometry from the final size. With w=200 and h=130,
     * sBottom is 118.3 and shadowHeight is 11.7. The knob is a 118.3 square with bRadius 56.19,
     * bOffset 11.24 and bStrokeWidth 5.915. bOnLeftX is 81.7, bOn2LeftX is 70.46 and sScale is
     * 0.95.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        sTop = 0;
        sLeft = 0;
        sRight = mWidth;
        sBottom = (mHeight * 0.91f);
        sWidth = sRight - sLeft;
        sHeight = sBottom - sTop;
        sCenterX = (sRight + sLeft) / 2f;
        sCenterY = (sBottom + sTop) / 2f;
        shadowHeight = (mHeight - sBottom);

        bTop = 0;
        bLeft = 0;
        bRight = bBottom = sBottom;
        bWidth = bRight - bLeft;

        float ds = sBottom - sTop;
        bRadius = ds / 2f * 0.95f;
        bOffset = bRadius * 0.2f;
        bStrokeWidth = (ds / 2f - bRadius) * 2f;
		
		/*end status curve tranistions*/
        bOnLeftX = sWidth - bWidth;
        // ON2 sits bOffset left of ON, so the knob stretched right by bOffset in calcBPath still
        // ends at the track's right edge.
        bOn2LeftX = bOnLeftX - bOffset;
        bOffLeftX = 0;
        bOff2LeftX = 0;

        // Scale that shrinks the white inner track so that bStrokeWidth of the track height still
        // shows in the track colour around it.
        sScale = 1f - bStrokeWidth / sHeight;

        // Track outline as a stadium: a left half circle of diameter sBottom, then a right half
        // circle ending at sRight; close joins them with straight edges.
        final RectF rectF = new RectF(sLeft, sTop, sBottom, sBottom);
        sPath.reset();
        sPath.arcTo(rectF, 90, 180);
        rectF.left = sRight - sBottom;
        rectF.right = sRight;
        sPath.arcTo(rectF, 270, 180);
        sPath.close();

        // Only top and bottom matter here. calcBPath rewrites left and right on every draw but
        // relies on these vertical bounds, so onSizeChanged must run before the first draw.
        bRectF.left = bLeft;
        bRectF.right = bRight;
        bRectF.top = bTop + bStrokeWidth / 2f;
        bRectF.bottom = bBottom - bStrokeWidth / 2f;

        // The shadow fades from opaque black at the knob centre to transparent at its radius, in
        // knob-relative coordinates that onDraw translates into place.
        shadowGradient = new RadialGradient(bWidth / 2f, bWidth / 2f,
                bWidth / 2f, 0xff000000, 0x00000000, Shader.TileMode.CLAMP);
    }

    /**
     * Builds the knob outline from a fixed left half circle and a right half circle shifted right
     * by bOffset times process. Process 0 gives a circle, and process 1 gives a pill 11.24 px
     * longer at width 200.
     */
    private void
    calcBPath(float process) {
        bPath.reset();
        bRectF.left = bLeft + bStrokeWidth / 2;
        bRectF.right = bRight - bStrokeWidth / 2;
        bPath.arcTo(bRectF, 90, 180);
        bRectF.left = bLeft + bOffset * process + bStrokeWidth / 2;
        bRectF.right = bRight + bOffset * process - bStrokeWidth / 2;
        bPath.arcTo(bRectF, 270, 180);
        bPath.close();
    }

    /**
     * Returns the knob's horizontal offset for the current transition. Process falls from 1 to 0
     * as bAnim counts down, so each formula starts at the position for lastState and ends at the
     * position for state. At width 200, ON to ON2 (difference -1) moves from 81.7 to 70.46, and
     * ON2 to OFF (-2) then moves from 70.46 to 0.
     */
    private float
    calcBTranslate(float process) {
        float result = 0;
        final int wich = state - lastState;
        switch (wich) {
            case STATE_SWITCH_OFF - STATE_SWITCH_ON:
                result = bOffLeftX + (bOnLeftX - bOffLeftX) * process;
                break;
            case STATE_SWITCH_OFF - STATE_SWITCH_ON2:
                if (state == STATE_SWITCH_OFF) {
                    result = bOffLeftX + (bOn2LeftX - bOffLeftX) * process;
                } else if (state == STATE_SWITCH_OFF2) {
                    result = bOff2LeftX + (bOnLeftX - bOff2LeftX) * process;
                }
                break;
            case STATE_SWITCH_OFF - STATE_SWITCH_OFF2:
                if (state == STATE_SWITCH_ON2) {
                    result = bOn2LeftX + (bOnLeftX - bOn2LeftX) * process;
                } else if (state == STATE_SWITCH_OFF) {
                    result = bOffLeftX + (bOff2LeftX - bOffLeftX) * process;
                }
                break;
            case STATE_SWITCH_OFF2 - STATE_SWITCH_OFF:
                if (state == STATE_SWITCH_OFF2) {
                    result = bOff2LeftX - (bOff2LeftX - bOffLeftX) * process;
                } else if (state == STATE_SWITCH_ON) {
                    result = bOnLeftX - (bOnLeftX - bOn2LeftX) * process;
                }
                break;
            case STATE_SWITCH_ON2 - STATE_SWITCH_OFF:
                if (state == STATE_SWITCH_ON) {
                    result = bOnLeftX - (bOnLeftX - bOff2LeftX) * process;
                } else if (state == STATE_SWITCH_ON) {
                    result = bOn2LeftX - (bOn2LeftX - bOffLeftX) * process;
                }
                break;
            case STATE_SWITCH_ON - STATE_SWITCH_OFF:
                result = bOnLeftX - (bOnLeftX - bOffLeftX) * process;
                break;
            default:
                break;
        }
        // Subtracting bOffLeftX makes the value relative to the off position, which onSizeChanged
        // sets to 0.
        return result - bOffLeftX;
    }

    /**
     * Paints, in order, the track in the state colour, the scaled white inner track, the knob's
     * shadow, then the knob fill and outline, and requests another frame while either counter is
     * above zero.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Needed on every draw because paint.reset() at the end clears anti-aliasing.
        paint.setAntiAlias(true);

        final boolean isOn = state == STATE_SWITCH_ON || state == STATE_SWITCH_ON2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isOn ? 0xff1ec9da : 0xffe3e3e3);
        canvas.drawPath(sPath, paint);

        // Each frame takes 0.1 off both counters, clamped at 0, so an animation lasts about ten
        // frames; the first frame after a counter is set to 1 already uses 0.9.
        sAnim = sAnim - 0.1f > 0 ? sAnim - 0.1f : 0;
        bAnim = bAnim - 0.1f > 0 ? bAnim - 0.1f : 0;
        final float dsAnim = aInterpolator.getInterpolation(sAnim);
        final float dbAnim = aInterpolator.getInterpolation(bAnim);
		
		/*scale*/
        float scale = isOn ? sScale * dsAnim : sScale * (1 - dsAnim);
        // s is the distance from the track centre to the point bRadius right of the knob's on
        // position, 37.89 at width 200; the scale pivot slides between the track centre and that
        // point.
        float s = bOnLeftX + bRadius - sCenterX;
        float sx = sCenterX + (isOn ? s * (1 - dsAnim) : s * dsAnim);

        canvas.save();
        canvas.scale(scale, scale, sx, sCenterY);
        paint.setColor(0xFFFFFFFF);
        canvas.drawPath(sPath, paint);
        canvas.restore();

        canvas.save();
        final float dx = calcBTranslate(dbAnim);
        canvas.translate(dx, shadowHeight);
        final boolean isState2 = state == STATE_SWITCH_ON2 || state == STATE_SWITCH_OFF2;
        // Intermediate states stretch the knob as the countdown runs (process goes from 0 to 1);
        // resting states let it contract back to a circle.
        calcBPath(isState2 ? 1 - dbAnim : dbAnim);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff333333);
        // The gradient shader replaces the solid colour for the shadow and must be cleared before
        // the knob itself is filled.
        paint.setShader(shadowGradient);
        canvas.drawPath(bPath, paint);
        paint.setShader(null);

        // Undoes the shadow offset, then shrinks the knob by 2% about its centre so the lower
        // shadow shows around its edge.
        canvas.translate(0, -shadowHeight);
        canvas.scale(0.98f, 0.98f, bWidth / 2, bWidth / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        canvas.drawPath(bPath, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bStrokeWidth * 0.5f);
        paint.setColor(isOn ? 0xff1ec9da : 0xffbfbfbf);
        canvas.drawPath(bPath, paint);
        canvas.restore();
        paint.reset();

        // Keeps redrawing until both counters reach 0; nothing else drives the animation.
        if (sAnim > 0 || bAnim > 0) {
            invalidate();
        }
    }

    /**
     * Taps are taken only in a resting state while at least one counter is 0; returning true on
     * ACTION_DOWN makes the matching ACTION_UP arrive. A replacement listener must call
     * toggleSwitch or setOpened itself, because taps are ignored in OFF2 and ON2.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((state == STATE_SWITCH_ON || state == STATE_SWITCH_OFF)
                && (sAnim * bAnim == 0)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_UP:
                    lastState = state;
                    if (state == STATE_SWITCH_OFF) {
                        refreshState(STATE_SWITCH_OFF2);
                    } else if (state == STATE_SWITCH_ON) {
                        refreshState(STATE_SWITCH_ON2);
                    }
                    bAnim = 1;
                    invalidate();
                    if (state == STATE_SWITCH_OFF2) {
                        listener.toggleToOn(this);
                    } else if (state == STATE_SWITCH_ON2) {
                        listener.toggleToOff(this);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * isOpened follows only resting states, so it keeps its old value in OFF2 and ON2;
     * postInvalidate lets this run from any thread.
     */
    private void refreshState(int state) {
        if (!isOpened && state == STATE_SWITCH_ON) {
            isOpened = true;
        } else if (isOpened && state == STATE_SWITCH_OFF) {
            isOpened = false;
        }
        this.lastState = this.state;
        this.state = state;
        postInvalidate();
    }

    public boolean isOpened() {
        return isOpened;
    }

    /**
     * Changes state without setting either counter, so the next frame shows the end position with
     * no animation.
     */
    public void setOpened(boolean opened) {
        refreshState(opened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
    }

    /**
     * Sets isOpened at once, while the animated change and refreshState run 300 ms later on the
     * view's message queue.
     */
    public void toggleSwitch(final boolean isOpened) {
        this.isOpened = isOpened;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSwitch(isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
            }
        }, 300);
    }

    /**
     * Ignores intermediate values. The track animation restarts only when lastState is on the side
     * opposite wich, while the knob animation always restarts. After a tap from OFF, lastState is
     * OFF and state is OFF2, so toggling to ON starts both.
     */
    private synchronized void toggleSwitch(int wich) {
        if (wich == STATE_SWITCH_ON || wich == STATE_SWITCH_OFF) {
            if (wich == STATE_SWITCH_ON
                    && (lastState == STATE_SWITCH_OFF || lastState == STATE_SWITCH_OFF2)
                    || (wich == STATE_SWITCH_OFF && (lastState == STATE_SWITCH_ON || lastState == STATE_SWITCH_ON2))) {
                sAnim = 1;
            }
            bAnim = 1;
            refreshState(wich);
        }
    }


    public static interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }

    /**
     * Default listener that finishes a tap at once by animating to the final resting state.
     */
    private OnStateChangedListener listener = new OnStateChangedListener() {
        @Override
        public void toggleToOn(View view) {
            SwitchView.this.toggleSwitch(SwitchView.STATE_SWITCH_ON);
        }

        @Override
        public void toggleToOff(View view) {
            SwitchView.this.toggleSwitch(SwitchView.STATE_SWITCH_OFF);
        }
    };

    /**
     * Null is rejected because onTouchEvent calls the listener without checking it.
     */
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("empty listener");
        }
        this.listener = listener;
    }

    /**
     * Only isOpened is saved; the counters and lastState are not.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.isOpened = isOpened;
        return ss;
    }

    /**
     * Sets state straight to a resting value, so the switch redraws in place without animating.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        isOpened = ss.isOpened;
        this.state = isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF;
    }

    static final class SavedState extends BaseSavedState {
        private boolean isOpened;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the flag after the superclass data, in the same order writeToParcel writes it; 1
         * means opened.
         */
        private SavedState(Parcel in) {
            super(in);
            isOpened = 1 == in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(isOpened ? 1 : 0);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
