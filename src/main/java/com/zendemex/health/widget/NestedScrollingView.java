/*
 * Tracks whether the page is moving by folding several scroll signals into one two-value state,
 * and tells the listener only about changes. Nested scrolls accepted from children, and changes of
 * its own vertical offset, mark it scrolling. The end of a touch or non-touch nested scroll, the
 * end of its own fling, or a lifted or cancelled finger marks it idle.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

/**
 * 滑动容器：滑动开始时回调状态 2，滑动停止（手指离开或子列表滑动结束）时回调状态 1；
 * 列表页据此隐藏或显示悬浮助手。
 */
public class NestedScrollingView extends NestedScrollView {

    public static final int STATE_IDLE = 1;
    public static final int STATE_SCROLLING = 2;

    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }

    private OnStateChangeListener onStateChangeListener;
    private int state = STATE_IDLE;

    public NestedScrollingView(@NonNull Context context) {
        super(context);
    }

    public NestedScrollingView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollingView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnStateChange(OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }

    private void changeState(int newState) {
        // Repeated signals of the same state are swallowed here, so the listener hears each change
        // once.
        if (state == newState) {
            return;
        }
        state = newState;
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChanged(newState);
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        super.onNestedScrollAccepted(child, target, axes, type);
        changeState(STATE_SCROLLING);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        super.onStopNestedScroll(target, type);
        // Both stop types end in idle, covering a dragged child and a child's fling coming to
        // rest.
        if (type == ViewCompat.TYPE_TOUCH || type == ViewCompat.TYPE_NON_TOUCH) {
            changeState(STATE_IDLE);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only vertical movement counts; a change in the horizontal offset leaves the state as it
        // is.
        if (t != oldt) {
            changeState(STATE_SCROLLING);
        }
    }

    @Override
    public void stopNestedScroll(int type) {
        super.stopNestedScroll(type);
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            changeState(STATE_IDLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Idle is set before super handles the event. A fling that super starts on lift then moves
        // the view again, and onScrollChanged turns the state back to scrolling.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            changeState(STATE_IDLE);
        }
        return super.onTouchEvent(ev);
    }
}
