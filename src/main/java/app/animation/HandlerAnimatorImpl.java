/*
 * Fallback engine that drives progress by reposting one Runnable on the main-thread Handler every
 * 10 ms. start records the uptime and schedules the first frame. Each frame divides elapsed time
 * by the duration, caps the ratio at 1, passes it through the interpolator into fraction and
 * notifies the update callback. It stops once the duration has passed. Values come from
 * ValueEvaluator, applied to the stored from/to pair and the current fraction.
 */
package app.animation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class HandlerAnimatorImpl extends AnimatorWrapper.AnimatorImpl {

    public static final int DEFAULT_DURATION_MS = 200;
    public static final int FRAME_DELAY_MS = 10;

    /**
     * A single shared Runnable, so removeCallbacks in end and cancel can drop the pending frame.
     */
    public final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            HandlerAnimatorImpl.this.advanceFrame();
        }
    };
    public final int[] intValues = new int[2];
    public final float[] floatValues = new float[2];
    public long startTime;
    public float fraction;
    public int duration = DEFAULT_DURATION_MS;
    public boolean running;
    public Interpolator interpolator; // set to accelerate-decelerate on start if none was given
    public UpdateCallback updateListener;
    public AnimatorCallback listener;

    /**
     * Static, so every instance posts to the same main-looper Handler and frames run on the main
     * thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public void end() {
        // Does nothing unless running. Otherwise it stops the frame loop and sets fraction to 1,
        // so the final update sees the end value, and then reports the end.
        if (!running) return;

        running = false;
        handler.removeCallbacks(frameRunnable);
        fraction = 1;
        if (updateListener != null) updateListener.onUpdate();
        if (listener != null) listener.onAnimationEnd();
    }

    @Override
    public float getFloatValue() {
        return ValueEvaluator.evaluate(floatValues[0], floatValues[1], getFraction());
    }

    @Override
    public float getFraction() {
        return fraction;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        // A second start while running is ignored and does not restart the clock.
        if (running) return;

        if (interpolator == null) {
            interpolator = new AccelerateDecelerateInterpolator();
        }

        startTime = SystemClock.uptimeMillis();
        running = true;
        if (listener != null) listener.onStart();
        handler.postDelayed(frameRunnable, FRAME_DELAY_MS);
    }

    @Override
    public int getIntValue() {
        return ValueEvaluator.evaluate(intValues[0], intValues[1], getFraction());
    }

    @Override
    public void setUpdateListener(UpdateCallback callback) {
        updateListener = callback;
    }

    @Override
    public void setListener(AnimatorCallback callback) {
        listener = callback;
    }

    @Override
    public void setIntValues(int fromValue, int toValue) {
        intValues[0] = fromValue;
        intValues[1] = toValue;
    }

    @Override
    public void setFloatValues(float fromValue, float toValue) {
        floatValues[0] = fromValue;
        floatValues[1] = toValue;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void cancel() {
        // Unlike end, this runs even when not running, leaves fraction where it was and sends no
        // update; the cancel callback fires on every call.
        running = false;
        handler.removeCallbacks(frameRunnable);
        if (listener != null) listener.onAnimationCancel();
    }

    private void advanceFrame() {
        if (running) {
            // Example: with duration 200 and 150 ms elapsed the ratio is 0.75, and at 230 ms it is
            // capped at 1. With duration 0 the float division gives infinity, so min yields 1.
            float ratio = Math.min(1f, (float) (SystemClock.uptimeMillis() - startTime) / duration);
            fraction = interpolator != null ? interpolator.getInterpolation(ratio) : ratio;
            if (updateListener != null) updateListener.onUpdate();

            // Reads the clock again rather than testing the ratio, so the frame that reaches the
            // duration sends its update first, then ends, and posts no further frame.
            if (SystemClock.uptimeMillis() >= startTime + duration) {
                running = false;
                if (listener != null) listener.onAnimationEnd();
            }
        }

        // Reposts only while still running; completion, end or cancel stop the loop.
        if (running) {
            handler.postDelayed(frameRunnable, FRAME_DELAY_MS);
        }
    }
}
