/*
 * Draws a ring gauge: a grey full-circle track, a coloured arc starting at the top whose sweep
 * follows a value, and two centred text lines. Each setter stores its input and calls invalidate,
 * so onDraw repaints from the latest state. Ring size and position are worked out again on every
 * draw from the view's size and the stroke width, so a resize needs no extra handling.
 */
package com.zendemex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A ring that fills to a value (0-100) with a unit text in its middle and a hint under it (the mood statistics).
 */
public class CircleProgress extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float value;
    private String unit = "";
    private String hint = "";

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Stroke width and text size are given in dp and scaled to pixels here; at density 3 the
        // stroke is 18 px and the text 36 px.
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(6 * density);
        trackPaint.setColor(0xFFF1F1F2);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(6 * density);
        valuePaint.setColor(0xFFB582FF);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setValue(float value) {
        // The clamp keeps the sweep in onDraw within one turn: 150 becomes 100 and -5 becomes 0.
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public void setUnit(String unit) {
        // Null becomes an empty string because onDraw passes this straight to drawText.
        this.unit = unit == null ? "" : unit;
        invalidate();
    }

    public void setHint(String hint) {
        this.hint = hint == null ? "" : hint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = trackPaint.getStrokeWidth();
        // A stroke is centred on its path, so the oval is inset by half a stroke on each side to
        // keep the ring inside the view; a 200x160 view with an 18 px stroke gets a 142 px oval
        // from 9 to 151.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        oval.set(stroke / 2, stroke / 2, stroke / 2 + size, stroke / 2 + size);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise; a value of 25 sweeps 90
        // degrees.
        canvas.drawArc(oval, -90, 360 * value / 100, false, valuePaint);
        float cx = oval.centerX();
        float cy = oval.centerY();
        // The y given to drawText is the baseline, so the unit sits just above the centre and the
        // hint's baseline is 1.2 text sizes lower.
        canvas.drawText(unit, cx, cy, textPaint);
        canvas.drawText(hint, cx, cy + textPaint.getTextSize() * 1.2f, textPaint);
    }
}
