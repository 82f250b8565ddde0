/*
 * Turns a LinearLayoutManager into a one-page-at-a-time pager by attaching a PagerSnapHelper, and
 * reports paging events to one ItemActionListener. The sign of the latest scroll delta, kept by
 * scrollVerticallyBy and scrollHorizontallyBy, tells the detach callback which way an item left.
 * The scroll listener reports the settled page when scrolling goes idle, and the touch listener
 * covers a pull back on the first page. Listeners are installed in onAttachedToWindow, so the
 * manager must be set on a RecyclerView before any event arrives.
 */
package com.zendemex.health.video.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ItemActionListener;

public class PagerLayoutManager extends LinearLayoutManager implements View.OnTouchListener {

    public int scrollState;
    public PagerSnapHelper snapHelper;
    public ItemActionListener pageListener;
    /**
     * Last dy passed to onScrolled; negative means the content was dragged toward earlier items.
     */
    public int lastDy;
    /**
     * Delta from the most recent scrollBy call; 0 or above is treated as moving toward later
     * items.
     */
    public int scrollDistance;
    private RecyclerView.OnScrollListener scrollListener;
    public RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Fires only when the newly attached view is the sole child of the layout.
            if (pageListener != null && getChildCount() == 1) {
                pageListener.onAction();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            //向下滑动
            if (scrollDistance >= 0) {
                if (pageListener != null) {
                    // true marks a delta of zero or more; the else branch passes false for a
                    // negative delta, both with the view's adapter position.
                    pageListener.onItemTap(true, getPosition(view), view);
                }
            }
            //向上滑动
            else {
                if (pageListener != null) {
                    pageListener.onItemTap(false, getPosition(view), view);
                }
            }
        }
    };

    public PagerLayoutManager(Context context) {
        super(context);
        initSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        //SnapHelper只能绑定一次
        if (view.getOnFlingListener() == null) {
            // A RecyclerView accepts only one OnFlingListener and PagerSnapHelper installs one, so
            // attaching again would throw; an existing listener skips the attach.
            snapHelper.attachToRecyclerView(view);
        }
        // Removing before adding keeps a repeated attach from registering the same listener twice.
        view.removeOnChildAttachStateChangeListener(attachListener);
        view.addOnChildAttachStateChangeListener(attachListener);
        view.setOnTouchListener(this);
        view.removeOnScrollListener(scrollListener);
        view.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    View itemView = snapHelper.findSnapView(PagerLayoutManager.this);
                    if (itemView == null) {
                        return;
                    }
                    int position = getPosition(itemView);
                    // Once scrolling stops, the snapped page is reported with a flag that is true
                    // only for the last adapter position; with 5 items, position 4 passes true.
                    if (pageListener != null && getChildCount() == 1) {
                        pageListener.onItemCheck(position, position == getItemCount() - 1, itemView);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastDy = dy;
            }
        });
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            //忽略布局时的越界异常
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On finger lift, if the snapped view is position 0 and the last onScrolled dy was
        // negative, the first page is reported with the last-page flag false.
        if (event.getAction() == MotionEvent.ACTION_UP && snapHelper != null) {
            View view = snapHelper.findSnapView(PagerLayoutManager.this);
            if (view == null) {
                return false;
            }
            int position = getPosition(view);

            //position先等于0
            //第一项
            //滑动距离为负
            //listener不为空
            if (position == 0 && lastDy < 0 && pageListener != null && getChildCount() == 1) {
                pageListener.onItemCheck(position, false, view);
            }
        }
        // Returning false leaves the event for the RecyclerView to handle as usual.
        return false;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //监听滑动距离
        scrollDistance = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //监听滑动距离
        scrollDistance = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    private void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }

    public void setPageListener(ItemActionListener pageListener) {
        this.pageListener = pageListener;
    }

    public boolean isListenerNull() {
        return this.pageListener == null;
    }

    /**
     * 清除回调
     */
    public void clearPageListener() {
        this.pageListener = null;
    }

}
