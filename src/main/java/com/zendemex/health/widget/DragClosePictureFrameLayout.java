/*
 * Lets the user drag a MultiTouchViewPager child up or down to dismiss it, shrinking the child and
 * fading a black backdrop as it moves. onInterceptTouchEvent passes ACTION_DOWN to the
 * ViewDragHelper and takes over the gesture only when a move looks like a downward drag. After
 * that, onTouchEvent sends all events to the helper. On release the callback either calls onClose,
 * or slides the child back to the origin and calls onCancel, and computeScroll steps that slide
 * frame by frame.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;

import com.ixrorel.basic.utils.UIUtils;

public class DragClosePictureFrameLayout extends FrameLayout {

    private ViewDragHelper dragHelper; //用于监听view的touch事件
    private int lastX;
    /**
     * Coordinates of the previous intercepted event; each move is measured against the event
     * before it.
     */
    private int lastY;
    private int dragState = 0; // 2= 垂直移动


    /**
     * Pixel distance, 100dp converted at construction, that the child must pass at release to
     * close.
     */
    private float dragThreshold;

    public DragClosePictureFrameLayout(@NonNull Context context) {
        this(context, null, 0);
    }

    public DragClosePictureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragClosePictureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        dragThreshold = UIUtils.dip2px(context, 100);


        // 初始化dragHelper
        dragHelper = ViewDragHelper.create(this, 0.5f, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Any MultiTouchViewPager child can be captured, and no other child moves.
                return child instanceof MultiTouchViewPager;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // left 表示的是即将移动到的x轴上的位置
                return 0;
            }

            // The vertical position is not clamped, so the child follows the finger upward as well
            // as downward.
            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {

                return top;
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                // Scale follows the vertical offset: with height 2000 and top 500 it is 0.75.
                // Dragging above the origin pushes progress over 1, and the check then leaves the
                // last scale in place.
                float progress = (float) (DragClosePictureFrameLayout.this.getHeight() - top) / DragClosePictureFrameLayout.this.getHeight();
                if (progress <= 1) {
                    changedView.setScaleX(progress);
                    changedView.setScaleY(progress);
                }
                // 这里计算 视差的色度
                if (left > top)
                    progress = ((float)(DragClosePictureFrameLayout.this.getWidth() - left)) / DragClosePictureFrameLayout.this.getWidth();
                else
                    progress = ((float)(DragClosePictureFrameLayout.this.getHeight() - top)) / DragClosePictureFrameLayout.this.getHeight();
                // Alpha is progress times 255, so the backdrop is opaque black at the origin and
                // clears as the child moves down; progress 0.75 gives alpha 191. With left held at
                // 0, an upward drag (top below 0) takes the width branch, which gives 1, so the
                // backdrop stays opaque.
                DragClosePictureFrameLayout.this.setBackgroundColor(Color.argb((int)(progress * 255), 0, 0, 0));
                super.onViewPositionChanged(changedView, left, top, dx, dy);
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // Because left is held at 0, only a vertical offset of more than about 100dp, up
                // or down, reaches the close branch.
                if (Math.abs(releasedChild.getX()) > dragThreshold
                        || Math.abs(releasedChild.getY()) > dragThreshold) {
                    // 如果移动的区域超过了一定的区域就闭合该页面
                    if (listener != null) {
                        listener.onClose();
                        // With the listener cleared, onCancel and onDragStart stop arriving as
                        // well until a new listener is set.
                        listener = null;
                    }

                } else {
                    // 如果未超过一定的区域。就弹回去。
                    dragHelper.smoothSlideViewTo(releasedChild, 0, 0);
                    invalidate();
                    // onCancel fires as soon as the slide back starts, before the child has
                    // reached the origin.
                    if (listener != null) listener.onCancel();
                }
            }
        });


    }

    @Override
    public void computeScroll() {
        // Moves the settle from onViewReleased forward one frame and keeps invalidating until the
        // helper has finished.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int nowX = (int) ev.getX();
        int nowY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The helper needs the down event to know where the pointer started once the
                // gesture is intercepted later.
                dragHelper.processTouchEvent(ev);
                dragState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = nowX - lastX;
                int offsetY = nowY - lastY;
                // Offsets are per event: over 10 px down and steeper than it is wide is vertical.
                if (Math.abs(offsetX) < Math.abs(offsetY) && offsetY > 10){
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

        // A vertical drag is intercepted and reports onDragStart. A horizontal one is left to
        // the child pager.
        if (dragState == 2) {
            if (this.listener != null) listener.onDragStart();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        try {
            // Exceptions are printed and swallowed; returning true keeps later events of the
            // gesture coming here.
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return true;
    }
    /**
     * onDragStart fires on intercept, onCancel fires when the child springs back, and onClose
     * fires once when it is released past the threshold.
     */
    public interface DragClosePictureListener {
        /**
         * 触发拖动
         */
        void onDragStart();
        /**
         * 拖动未超过设置的区域、弹回时回调此
         */
        void onCancel();
        /**
         * 拖动离开时，大于设置的区域 会回调此
         */
        void onClose();
    }

    private DragClosePictureListener listener;

    public void setOnEventListener(DragClosePictureListener listener) {
        this.listener = listener;
    }
}
