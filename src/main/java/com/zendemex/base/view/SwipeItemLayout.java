/*
 * Measures the first child to the row's full width and gives each later child that child's height.
 * Lays all children out side by side, so the menu sits past the right edge. Opening the menu means
 * scrolling the row's content horizontally: moveTo clamps the offset to the menu width, and settle
 * snaps it fully open or shut. The touch listener, attached to a RecyclerView, tracks the row
 * touched and the row left open, drags the touched row by the finger's movement, settles it on
 * release and closes the open row when a different spot is touched.
 */
package com.zendemex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that slides left to show its menu: the first child is the row's content, the other
 * children are the menu, laid out to its right. A RecyclerView drives the rows through
 * {@link OnSwipeItemTouchListener}.
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                // Only the size of the width spec is used, whatever its mode; the row's height is
                // the content child's measured height, or 0 if it has no children.
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                height = child.getMeasuredHeight();
            } else {
                // Menu children choose their own width but are forced to the content's height, so
                // they fill the row vertically.
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed left to right from x = 0; with 360 px content and two 100 px
            // menu children, the menu spans 360 to 560 and is seen only after a scroll.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /** How far the menu can open: the width of all menu children. */
    int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    void moveTo(int offset) {
        // With a 200 px menu, an offset of 250 becomes 200 and -30 becomes 0.
        scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
    }

    /** Opens the menu when the row was dragged past half of it, else closes it. */
    void settle() {
        // Snaps with no animation: with a 200 px menu a scroll of 120 opens to 200 and 90 closes
        // to 0.
        moveTo(getScrollX() > getMenuWidth() / 2 ? getMenuWidth() : 0);
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    public void close() {
        scrollTo(0, 0);
    }

    /**
     * Passes a RecyclerView's horizontal drags to the SwipeItemLayout row under the finger and
     * closes an open row when another one is touched.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private SwipeItemLayout touched;
        private SwipeItemLayout open;
        private float downX;
        private float downY;
        private int startScroll;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    // Rows that are not SwipeItemLayout leave touched null, so the touch handler
                    // ignores the gesture.
                    touched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // Touching a different row or empty space closes the row left open; touching
                    // the open row again leaves it for dragging.
                    if (open != null && open != touched) {
                        open.close();
                        open = null;
                    }
                    downX = e.getX();
                    downY = e.getY();
                    startScroll = touched == null ? 0 : touched.getScrollX();
                    dragging = false;
                    // Down is never intercepted, so taps still reach the row's children.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    // A drag begins only after the finger moves more than the touch slop
                    // horizontally and more horizontally than vertically, which leaves vertical
                    // gestures to the list. Once dragging, returning true sends the rest of the
                    // gesture to onTouchEvent.
                    if (touched != null && !dragging && Math.abs(dx) > touchSlop
                            && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return dragging;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (touched == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger left raises the scroll: from a start of 0, a down at x 300
                    // and a move to 220 give 80.
                    touched.moveTo(startScroll + (int) (downX - e.getX()));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touched.settle();
                    // Remembering the row that settled open lets the next down close it.
                    open = touched.isOpen() ? touched : null;
                    dragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
