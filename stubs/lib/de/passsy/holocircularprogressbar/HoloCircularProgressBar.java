/*
 * Small replacement of HoloCircularProgressBar (de.passsy.holocircularprogressbar, a library that
 * no registry serves), written from its callers in mcdonalds.voucher: a View that draws a circular
 * progress, a ring whose arc from twelve o'clock, clockwise, covers the progress (0 to 1). The
 * progress is a property (getProgress/setProgress), so it can be animated by name.
 */
package de.passsy.holocircularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HoloCircularProgressBar extends View {

    private static final int BACKGROUND_COLOR = Color.argb(0x66, 0x99, 0x99, 0x99);
    private static final int PROGRESS_COLOR = Color.rgb(0xff, 0xbc, 0x0d);

    private float mProgress;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBounds = new RectF();

    public HoloCircularProgressBar(Context context) {
        this(context, null);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setColor(BACKGROUND_COLOR);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setColor(PROGRESS_COLOR);
    }

    public float getProgress() {
        return mProgress;
    }

    /** The progress, kept within 0 and 1. */
    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 12f;
        mBackgroundPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        mCircleBounds.set(left + stroke / 2, top + stroke / 2, left + size - stroke / 2, top + size - stroke / 2);
        canvas.drawArc(mCircleBounds, 0, 360, false, mBackgroundPaint);
        canvas.drawArc(mCircleBounds, -90, 360 * mProgress, false, mProgressPaint);
    }
}
