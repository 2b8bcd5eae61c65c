/*
 * setProgress stores the value and asks for a redraw. onDraw sweeps an arc proportional to the
 * value inside the view's bounds, using a white 3 dp stroke.
 */
package com.fennofen.miotvgo.phone.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fennofen.miotvgo.tablet.utils.DisplayUtils;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to 100, drawn around the
 * next-episode button during its countdown.
 */
public class ProgressView extends View {

    private static final int MAX_PROGRESS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DisplayUtils.dpToPx(context, 3));
    }

    /**
     * The value is not clamped to 0..100.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc's rectangle is inset by half the stroke width so the stroke is not clipped at
        // the view's edges.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees is the top of the ring and positive sweeps go clockwise, so a progress of 25
        // draws a 90-degree quarter from twelve to three o'clock.
        canvas.drawArc(bounds, -90, 360f * progress / MAX_PROGRESS, false, paint);
    }
}
