/*
 * LinearLayoutManager whose scrolling can be switched off through scrollAble, with predictive item
 * animations disabled. It also keeps an index error in a layout pass from crashing the app.
 */
package com.ixrorel.basic.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @description: 防止数组越界
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    /**
     * When false, neither axis scrolls. When true, the superclass still allows only the layout's
     * own orientation.
     */
    public boolean scrollAble = true;

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, @RecyclerView.Orientation int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip the pre-layout pass, so item changes animate
        // without predictive appear and disappear moves.
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollAble && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollAble && super.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only index-out-of-bounds errors during layout are logged and swallowed here.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public void setScrollAble(boolean scrollAble) {
        this.scrollAble = scrollAble;
    }
}
