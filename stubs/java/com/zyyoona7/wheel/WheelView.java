// stand-in for zyyoona7 WheelView (not served): a vertical wheel of items, the middle one selected; a drag moves the selection
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final List<T> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedPosition;
    private float downY;

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<T> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        selectedPosition = Math.max(0, Math.min(selectedPosition, this.data.size() - 1));
        invalidate();
    }

    public T getSelectedItemData() {
        return data.isEmpty() ? null : data.get(selectedPosition);
    }

    /**
     * Selects the item at position (the smooth scroll is not animated here) and reports it to
     * onItemSelected.
     */
    public void setSelectedItemPosition(int position, boolean smoothScroll, int smoothDuration) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        boolean changed = position != selectedPosition;
        selectedPosition = position;
        invalidate();
        if (changed) {
            onItemSelected(data.get(position), position);
        }
    }

    /**
     * Called when the selection changes; hands it on to the listener.
     */
    protected void onItemSelected(T data, int position) {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, data, position);
        }
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    private OnItemSelectedListener<T> onItemSelectedListener;

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        onItemSelectedListener = listener;
    }

    /** Cyclic scrolling and the curved look aren't drawn by this stand-in. */
    public void setCyclic(boolean cyclic) {
    }

    public void setCurvedArcDirection(int direction) {
    }

    /**
     * Ignored here; the library's wheel keeps its text this far from the view's edges.
     */
    public void setTextBoundaryMargin(float margin, boolean isDp) {
    }

    private float itemHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selectedPosition) * itemHeight();
            if (y < -itemHeight() || y > getHeight() + itemHeight()) {
                continue;
            }
            paint.setColor(i == selectedPosition ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return true;
        }
        // The selection only moves when the drag ends here, by whole items; the library's wheel
        // follows the finger while dragging and keeps scrolling after a fling.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int steps = Math.round((downY - event.getY()) / itemHeight());
            int target = Math.max(0, Math.min(data.size() - 1, selectedPosition + steps));
            setSelectedItemPosition(target, true, 0);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
