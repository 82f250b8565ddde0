/*
 * Lets the user drag the one child chosen through setDragView to the right, and reports a close
 * when it is let go far enough away. onInterceptTouchEvent passes ACTION_DOWN to the
 * ViewDragHelper and takes over the gesture only when a move looks like a rightward swipe. After
 * that, onTouchEvent sends every event to the helper. The helper's callback keeps the child at top
 * 0 and left 0 or more, and reports a progress based on width. On release it either calls onClose
 * or slides the child back, and computeScroll drives that slide frame by frame.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;

import com.ixrorel.basic.utils.UIUtils;

public class DragCloseFrameLayout extends FrameLayout {

    private ViewDragHelper dragHelper; //用于监听view的touch事件
    /**
     * Coordinates of the previous event seen by onInterceptTouchEvent, so each move is compared
     * with the event before it and not with the down point.
     */
    private int lastX;
    private int lastY;
    private int dragState = 0; // 1 = 水平移动  2= 垂直移动

    private View dragView;
    /**
     * Pixel distance, 100dp converted once at construction, that the child must pass on either
     * axis at release to count as a close; on a density-3 screen that is 300 px.
     */
    private float dragThreshold;

    public DragCloseFrameLayout(@NonNull Context context) {
        this(context, null, 0);
    }

    public DragCloseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragCloseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        dragThreshold = UIUtils.dip2px(context, 100);

        // 初始化dragHelper
        dragHelper = ViewDragHelper.create(this, 0.5f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the view given to setDragView can be captured, so nothing drags until it is
                // set.
                return child == dragView;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // left 表示的是即将移动到的x轴上的位置
                return Math.max(left, 0);
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                // Vertical movement is pinned, so top stays 0 for the whole drag.
                return 0;
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                // Since top is always 0 here, this comes out as 1 and the child keeps full scale.
                float progress = (float) (DragCloseFrameLayout.this.getHeight() - top) / DragCloseFrameLayout.this.getHeight();
                if (progress <= 1) {
                    changedView.setScaleX(progress);
                    changedView.setScaleY(progress);
                }
                // The reported progress falls as the child moves right: with width 1000 and left
                // 250, (1000 - 250) / 1000 = 0.75; at left 0 it is 1.
                progress = (float) (DragCloseFrameLayout.this.getWidth() - left) / DragCloseFrameLayout.this.getWidth();
                if (listener != null)
                    listener.onDragProgress(progress);
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // With a 300 px threshold, a release at x 320 closes and a release at x 280 slides
                // back.
                if (Math.abs(releasedChild.getX()) > dragThreshold
                        || Math.abs(releasedChild.getY()) > dragThreshold) {
                    // 如果移动的区域超过了一定的区域就闭合该页面
                    if (listener != null) {
                        listener.onClose();
                        // Clearing the listener lets onClose fire at most once; setOnEventListener
                        // must be called again to get any later callbacks.
                        listener = null;
                    }

                } else {
                    // 如果未超过一定的区域。就弹回去。
                    dragHelper.smoothSlideViewTo(releasedChild, 0, 0);
                    // Starts the redraw cycle so that computeScroll runs and moves the slide
                    // forward.
                    invalidate();
                }
            }
        });
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle started in onViewReleased, and invalidating again keeps
        // frames coming until the helper reports it is done.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int nowX = (int) ev.getX();
        int nowY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The helper has to see the down event to record where the pointer started,
                // because later events only reach it through onTouchEvent after the gesture is
                // intercepted.
                dragHelper.processTouchEvent(ev);
                dragState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = nowX - lastX;
                int offsetY = nowY - lastY;
                // A move of more than 10 px to the right with under 5 px of vertical drift counts
                // as horizontal (state 1).
                if (offsetX > 10 && Math.abs(offsetY) < 5) {
                    dragState = 1;
                } else if (Math.abs(offsetX) < Math.abs(offsetY) && offsetY > 10){
                    dragState = 2;
                } else {
                    dragState = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                dragState = 0;
                break;
        }
        lastX = nowX;
        lastY = nowY;

        // Only state 1 intercepts; from then on the gesture goes to onTouchEvent, and onDragStart
        // tells the listener the drag has begun.
        if (dragState == 1) {
            if (this.listener != null) listener.onDragStart();

            return true;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Helper exceptions are printed and swallowed, and returning true keeps the rest of the
        // gesture coming to this layout.
        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    /**
     * onDragStart fires when a horizontal drag is intercepted, onDragProgress fires on each
     * position change, and onClose fires once on a release past the threshold.
     */
    public interface DragCloseFrameListener {
        /**
         * 触发拖动
         */
        void onDragStart();
        /**
         * 拖动离开时，大于设置的区域 会回调此
         */
        void onClose();
        /**
         * 拖动的触发进度
         * @param progress 进度
         */
        void onDragProgress(float progress);
    }

    private DragCloseFrameListener listener;

    public void setOnEventListener(DragCloseFrameListener listener) {
        this.listener = listener;
    }
}
