/*
 * A ViewPager that records whether interception was disallowed. For multi-pointer events it lifts
 * that block for a single dispatch, so the pager can still intercept, and then puts the block
 * back.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class MultiTouchViewPager extends ViewPager {
    public boolean disallowIntercept = false;

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        boolean handled;
        // 多指触摸时，临时取消禁止拦截后再分发事件
        if (ev.getPointerCount() > 1 && disallowIntercept) {
            // The overridden request also updates the field, so setting true again afterwards
            // restores both the field and the real flag.
            requestDisallowInterceptTouchEvent(false);
            handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
        } else {
            handled = super.dispatchTouchEvent(ev);
        }
        return handled;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
