/*
 * Draws a green stroke icon that animates only after startAnim is called. startAnim runs a 700 ms
 * linear animator from 0 to 1; each frame stores the value in mProgress and calls invalidate.
 * onDraw turns mProgress into a partial arc and a partial check stroke, both sized to the largest
 * square that fits inside the padding. The animator is cancelled when a new one starts or when the
 * view is detached.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The icon of the custom toasts: a circle that draws itself, then a check mark inside it.
 * startAnim plays the drawing; before that the view is empty.
 */
public class Tech_SuccessToastView extends View {

    /**
     * Shared by the arc and the check; onDraw resets the stroke width every frame from the current
     * size.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * The whole check is rebuilt here each frame, and mCheckPart receives only the part drawn so
     * far.
     */
    private final Path mCheck = new Path();
    private final Path mCheckPart = new Path();
    /**
     * Animation progress from 0 to 1; at 0 onDraw draws nothing.
     */
    private float mProgress = 0f;
    /**
     * Kept so that a restart or a detach can cancel the running animation.
     */
    private ValueAnimator mAnimator;

    public Tech_SuccessToastView(Context context) {
        super(context);
        init();
    }

    public Tech_SuccessToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Tech_SuccessToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, so the paint is the same however the view is created.
     */
    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.parseColor("#A5DC86"));
    }

    /**
     * The first half of the animation draws the circle, the second half the check mark.
     */
    public void startAnim() {
        // Without this cancel, two animators could both write mProgress and the drawing would
        // jump.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(700);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedValue returns a boxed Float, hence the cast.
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops further updates and invalidates once the view has left the window.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Side of the largest square in the content area: a 120x100 view with 10 padding on each
        // side gives min(100, 80) = 80.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // Nothing is drawn on a zero or negative size, or before startAnim has run.
        if (size <= 0 || mProgress <= 0f) {
            return;
        }
        // The stroke is 1/12 of the side, so a side of 80 gives about 6.67.
        float stroke = size / 12f;
        mPaint.setStrokeWidth(stroke);
        // Centers the square: in that example, left = 10 + (100 - 80) / 2 = 20, and top = 10 + (80
        // - 80) / 2 = 10.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // The oval is inset by half the stroke so the thick line stays inside the square.
        mOval.set(left + stroke / 2f, top + stroke / 2f, left + size - stroke / 2f, top + size - stroke / 2f);

        // A progress of 0.25 gives 0.5, which is a half circle; from a progress of 0.5 onward the
        // circle stays full.
        float circle = Math.min(mProgress * 2f, 1f);
        // Starts at -90 degrees, which is the top, and sweeps clockwise.
        canvas.drawArc(mOval, -90f, 360f * circle, false, mPaint);

        if (mProgress > 0.5f) {
            // Maps progress 0.5 to 1 onto 0 to 1, so a progress of 0.75 draws half the check's
            // length.
            float check = (mProgress - 0.5f) * 2f;
            mCheck.reset();
            // The points are fractions of the square, so the check scales and centers with the
            // circle.
            mCheck.moveTo(left + size * 0.28f, top + size * 0.52f);
            mCheck.lineTo(left + size * 0.44f, top + size * 0.67f);
            mCheck.lineTo(left + size * 0.73f, top + size * 0.36f);
            PathMeasure measure = new PathMeasure(mCheck, false);
            mCheckPart.reset();
            // getSegment copies the first fraction of the two-segment length; passing true makes
            // the copy begin with a moveTo.
            measure.getSegment(0f, measure.getLength() * check, mCheckPart, true);
            canvas.drawPath(mCheckPart, mPaint);
        }
    }
}
