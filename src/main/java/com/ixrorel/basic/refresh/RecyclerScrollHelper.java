/*
 * Tracks how far a RecyclerView has scrolled vertically and fans that offset out to registered
 * ScrollHolder callbacks. setRecyclerView attaches a listener that adds every non-zero dy to
 * mScrollTotal and reports the new total. setRecyclerAdapter hooks a data observer that, on a full
 * data change, animates the total back to 0 over 250ms and reports each step. onDrag forwards a
 * separate pull distance without touching the total, and setScrollTotal replaces the total
 * outright, as when state is restored. Holders are notified in the order they were added.
 */
package com.ixrorel.basic.refresh;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerScrollHelper {

    // 滑动的反馈
    public List<ScrollHolder> scrollHolders = new ArrayList<>();

    // 滑动的距离
    public int mScrollTotal;

    // 适配器
    public RecyclerView.Adapter adapter;


    /**
     * A holder that is already in the list is skipped, so no holder is called twice for one event.
     * Whether two holders count as the same follows ScrollHolder's equals.
     */
    public void addScrollHolder(ScrollHolder scrollHolder) {
        if (!scrollHolders.contains(scrollHolder)) {
            scrollHolders.add(scrollHolder);
        }
    }

    public int getScrollTotal() {
        return mScrollTotal;
    }

    /**
     * Passes the pull distance straight through and leaves mScrollTotal unchanged, so drag
     * feedback and the scroll offset stay separate values.
     */
    public void onDrag(int yTotal) {
        if (scrollHolders.size() > 0) {
            for (ScrollHolder scrollHolder : scrollHolders) {
                scrollHolder.onDrag(yTotal);
            }
        }
    }

    public void removeScrollHolder(ScrollHolder scrollHolder) {
        if (scrollHolders.contains(scrollHolder)) {
            scrollHolders.remove(scrollHolder);
        }
    }

    /**
     * Detaches the observer from the previous adapter before attaching it to the new one, so the
     * single observer listens to one adapter at a time. The adapter passed in must not be null.
     */
    public void setRecyclerAdapter(RecyclerView.Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(dataObserver);
    }

    /**
     * Only onChanged is overridden, so range notifications such as inserts or removals leave the
     * total alone. A reset happens only on a full data change, and only while the total is
     * positive.
     */
    public RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (mScrollTotal > 0) {
                // Example: a total of 600 animates from 600 to 0 over 250ms. Each frame writes the
                // animated value back into mScrollTotal before notifying the holders.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(mScrollTotal, 0);
                valueAnimator.setDuration(250);
                valueAnimator.addUpdateListener(animation -> {
                    mScrollTotal = (int) animation.getAnimatedValue();
                    for (ScrollHolder scrollHolder : scrollHolders) {
                        scrollHolder.onScroll(mScrollTotal);
                    }
                });
                valueAnimator.start();
            }
        }
    };

    /**
     * 设置滑动的监听
     *
     * @param recyclerView 列表
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        // Every call adds another listener, so call this once per list; otherwise each scroll
        // would be counted once per listener.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A dy of 0 would leave the total unchanged, as in a horizontal-only scroll, so
                // the holders are not notified.
                if (dy == 0) {
                    return;
                }
                // A running sum of signed deltas: scrolling down 120 and then up 50 leaves 70.
                mScrollTotal += dy;
                if (scrollHolders.size() > 0) {
                    for (ScrollHolder scrollHolder : scrollHolders) {
                        scrollHolder.onScroll(mScrollTotal);
                    }
                }
            }
        });
    }

    /**
     * Unlike onScrolled, this notifies the holders even when the value has not changed.
     */
    public void setScrollTotal(int scrollTotal) {
        this.mScrollTotal = scrollTotal;
        if (scrollHolders.size() > 0) {
            for (ScrollHolder scrollHolder : scrollHolders) {
                scrollHolder.onScroll(scrollTotal);
            }
        }
    }
}
