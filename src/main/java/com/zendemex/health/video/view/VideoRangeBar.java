/*
 * Touch picks the thumb nearer the finger, moves it with the drag and clamps it against the other
 * thumb, keeping minCutTime between them. The listener hears of a change during the drag only if
 * notifyWhileDragging is set, and always at the end. toX and toValue convert between time and
 * pixels over the width left after one thumb width on each side. onDraw uses toX to place the
 * dimmed outside, the thumbs and the playback line.
 */
package com.zendemex.health.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks the part of a video to keep: two thumbs over the time line (absolute min to max, in ms)
 * that can't come closer than the shortest cut, and a line that follows playback inside the
 * choice. The listener hears each change (with the touch action and the thumb moved).
 */
public class VideoRangeBar extends View {

    public enum Thumb {MIN, MAX}

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(VideoRangeBar bar, long minValue, long maxValue, int action, boolean isMin, Thumb pressedThumb);
    }

    private final long absoluteMin;
    private final long absoluteMax;
    private long selectedMin;
    private long selectedMax;
    /**
     * Smallest gap kept between the thumbs while dragging; it is 0 until set, and the setSelected
     * setters don't apply it.
     */
    private long minCutTime;
    private boolean notifyWhileDragging;
    private float playerProgress;
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbWidth;

    public VideoRangeBar(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        this.absoluteMin = absoluteMin;
        // Keeps the range at least 1 so toX never divides by zero; with min and max both 0, max
        // becomes 1.
        this.absoluteMax = Math.max(absoluteMax, absoluteMin + 1);
        selectedMin = absoluteMin;
        selectedMax = this.absoluteMax;
        // 12 dp in pixels. The thumbs sit outside the selection, so each end of the time line is
        // inset by this much.
        thumbWidth = 12 * context.getResources().getDisplayMetrics().density;
        setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) (60 * context.getResources().getDisplayMetrics().density)));
    }

    public void setSelectedMinValue(long value) {
        // Kept between absoluteMin and the current max, so the thumbs can meet but never cross.
        selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin));
        invalidate();
    }

    public long getSelectedMinValue() {
        return selectedMin;
    }

    public long getSelectedMaxValue() {
        return selectedMax;
    }

    public void setMin_cut_time(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    /** Where playback is inside the choice, 0 to 1. */
    public void setPlayerPrograss(float progress) {
        playerProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float toX(long value) {
        float usable = getWidth() - 2 * thumbWidth;
        // With width 300, thumbWidth 24 and range 0..10000, value 5000 lands at 24 + 252 * 0.5 =
        // 150.
        return thumbWidth + usable * (value - absoluteMin) / (float) (absoluteMax - absoluteMin);
    }

    private long toValue(float x) {
        // A usable width of at least 1 avoids dividing by zero before layout. The ratio is
        // clamped, so a finger past either end gives absoluteMin or absoluteMax.
        float usable = Math.max(1f, getWidth() - 2 * thumbWidth);
        float ratio = Math.max(0f, Math.min(1f, (x - thumbWidth) / usable));
        return absoluteMin + (long) (ratio * (absoluteMax - absoluteMin));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to MIN, as when both thumbs sit at the same value.
                pressedThumb = Math.abs(x - toX(selectedMin)) <= Math.abs(x - toX(selectedMax)) ? Thumb.MIN : Thumb.MAX;
                break;
            case MotionEvent.ACTION_MOVE:
                move(x);
                if (notifyWhileDragging) {
                    notifyChange(event.getAction());
                }
                break;
            case MotionEvent.ACTION_UP:
            // Cancel ends the drag like a lift and is reported as ACTION_UP. pressedThumb is
            // cleared only after notifying, because notifyChange needs it.
            case MotionEvent.ACTION_CANCEL:
                move(x);
                notifyChange(MotionEvent.ACTION_UP);
                pressedThumb = null;
                break;
            default:
                break;
        }
        // Claiming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void move(float x) {
        if (pressedThumb == null) {
            return;
        }
        long value = toValue(x);
        if (pressedThumb == Thumb.MIN) {
            // With range 0..10000, max at 8000 and minCutTime 3000, dragging MIN to 7000 stops it
            // at 5000.
            selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax - minCutTime));
        } else {
            selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin + minCutTime));
        }
        invalidate();
    }

    private void notifyChange(int action) {
        if (listener != null && pressedThumb != null) {
            listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax, action, pressedThumb == Thumb.MIN, pressedThumb);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float minX = toX(selectedMin);
        float maxX = toX(selectedMax);
        paint.setColor(0x66000000);
        canvas.drawRect(0, 0, minX, getHeight(), paint);
        canvas.drawRect(maxX, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xFFB582FF);
        canvas.drawRect(minX - thumbWidth, 0, minX, getHeight(), paint);
        canvas.drawRect(maxX, 0, maxX + thumbWidth, getHeight(), paint);
        paint.setColor(0xFFFFFFFF);
        // The 4 px line sits playerProgress of the way from the min edge to the max edge.
        float playX = minX + (maxX - minX) * playerProgress;
        canvas.drawRect(playX - 2, 0, playX + 2, getHeight(), paint);
    }
}
