/*
 * Stand-in for me.itangqi.waveloadingview.WaveLoadingView of the WaveLoadingView library, which
 * cannot be had here: a round view that is filled with water up to its progress level (0..100),
 * with a moving wave on the water's surface and a border around it. Only the setters the app calls
 * are offered. The app sets no title text, so the title size and stroke are only kept.
 */
package me.itangqi.waveloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveLoadingView extends View {

    private static final int WAVE_COLOR = 0xFF2196F3;
    private static final int BORDER_COLOR = 0xFF1565C0;
    private static final int BACKGROUND_COLOR = 0x332196F3;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final Path wavePath = new Path();

    private int progressValue;
    /** Wave height as a share of the view height: the ratio (1..100) times 0.1, so 100 = a tenth. */
    private int amplitudeRatio = 50;
    private long animDuration = 2000;
    private float bottomTitleSize;
    private float topTitleStrokeWidth;
    /** Phase of the wave, 0..1 of one wave length; moved by the animator. */
    private float wavePhase;
    private ValueAnimator waveAnimator;

    public WaveLoadingView(Context context) {
        super(context);
        setup();
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(WAVE_COLOR);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(BACKGROUND_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(BORDER_COLOR);
        borderPaint.setStrokeWidth(dp(2));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The water level in percent; values outside 0..100 are clamped. */
    public void setProgressValue(int progress) {
        progressValue = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** How long the wave takes to move by one wave length, in milliseconds. */
    public void setAnimDuration(long duration) {
        animDuration = Math.max(1, duration);
        if (waveAnimator != null) {
            waveAnimator.setDuration(animDuration);
        }
    }

    /** The wave's height, 1..100 (see amplitudeRatio). */
    public void setAmplitudeRatio(int ratio) {
        amplitudeRatio = Math.max(1, Math.min(100, ratio));
        invalidate();
    }

    /** The border width in dp. */
    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(dp(width));
        invalidate();
    }

    /** The bottom title's text size in sp (kept; no title text is drawn). */
    public void setBottomTitleSize(float size) {
        bottomTitleSize = size;
    }

    /** The top title's outline width in dp (kept; no title text is drawn). */
    public void setTopTitleStrokeWidth(float width) {
        topTitleStrokeWidth = width;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        waveAnimator = ValueAnimator.ofFloat(0f, 1f);
        waveAnimator.setDuration(animDuration);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wavePhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        waveAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (waveAnimator != null) {
            waveAnimator.cancel();
            waveAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float border = borderPaint.getStrokeWidth();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f - border / 2f;
        float top = cy - radius;
        float size = radius * 2f;

        canvas.drawCircle(cx, cy, radius, backgroundPaint);

        if (progressValue > 0) {
            canvas.save();
            clipPath.reset();
            clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);

            float level = top + size * (1f - progressValue / 100f);
            float amplitude = progressValue >= 100 ? 0f : size * 0.1f * amplitudeRatio / 100f;
            float waveLength = size;
            float left = cx - radius;
            wavePath.reset();
            wavePath.moveTo(left, top + size);
            float step = Math.max(1f, size / 60f);
            for (float x = left; x <= left + size + step; x += step) {
                double angle = 2 * Math.PI * ((x - left) / waveLength + wavePhase);
                wavePath.lineTo(x, level + amplitude * (float) Math.sin(angle));
            }
            wavePath.lineTo(left + size + step, top + size);
            wavePath.close();
            canvas.drawPath(wavePath, wavePaint);
            canvas.restore();
        }

        if (border > 0) {
            canvas.drawCircle(cx, cy, radius, borderPaint);
        }
    }
}
