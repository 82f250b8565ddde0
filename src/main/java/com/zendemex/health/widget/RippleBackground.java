/*
 * Draws one ring over the layout's background. An animator sweeps progress from 0 to 1 every three
 * seconds and repeats until stopped, and progress sets both the ring's radius and how faded it is.
 */
package com.zendemex.health.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that draws a ring growing out from its centre and fading while the music plays.
 */
public class RippleBackground extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ObjectAnimator animator;
    private float progress;
    private boolean running;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A layout skips onDraw unless this flag is cleared, and without it the ring would never
        // show.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public boolean isRippleAnimationRunning() {
        return running;
    }

    public void startRippleAnimation() {
        if (running) {
            return;
        }
        running = true;
        // The animator finds setProgress through the property name "progress", so renaming that
        // setter would stop the ring.
        animator = ObjectAnimator.ofFloat(this, "progress", 0f, 1f);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stopRippleAnimation() {
        if (!running) {
            return;
        }
        running = false;
        animator.cancel();
        // Resetting progress also invalidates the view, so the last ring is erased now that
        // running is false.
        setProgress(0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running) {
            // On a 200 x 100 view at progress 0.5, max is 50, the radius is 50 * 0.5 = 25, and
            // alpha is 255 * 0.5 cast to 127.
            float max = Math.min(getWidth(), getHeight()) / 2f;
            paint.setAlpha((int) (255 * (1 - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * progress, paint);
        }
    }
}
