/*
 * ViewPager whose swiping can be turned off with notMove. notMove starts true, so the pager does
 * not swipe until setNotMove(false) is called.
 */
package com.zendemex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {

    /**
     * 为 true 时忽略触摸事件，禁止滑动
     */
    public boolean notMove = true;

    public MyViewPager(@NonNull Context context) {
        super(context);
    }

    public MyViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves touches to the children and never starts a drag; setCurrentItem
        // can still change pages.
        if (notMove) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (notMove) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setNotMove(boolean notMove) {
        this.notMove = notMove;
    }
}
