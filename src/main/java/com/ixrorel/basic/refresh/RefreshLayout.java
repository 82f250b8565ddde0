/*
 * A pull-to-refresh container around a RecyclerView, driven by the NestedScrollingParent
 * callbacks. When the list is at its top and a downward drag goes unconsumed, onNestedScroll grows
 * a negative offset mDyTotal with damping and moves the list down through setY. onNestedPreScroll
 * takes that offset back when the user pushes up. On release, onStopNestedScroll either snaps to
 * the ViewHolder's passLine and starts a refresh, or springs back to 0. status runs 0, 1, 2, 0,
 * setRefreshing drives the same states from code, and every offset change goes through
 * onProgressChanged. viewHolder and mRecyclerView must be set before any scroll or refresh.
 */
package com.ixrorel.basic.refresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.anim.AnimatorListener;

/**
 * 使用 androidx.recyclerview.widget.RecyclerView
 * 刷新布局
 *
 */
public class RefreshLayout extends FrameLayout implements NestedScrollingParent {
    /**
     * 0 初始状态
     * 1 下拉状态
     * 2 加载状态
     */
    public int status = 0;

    // 滑动距离
    public int mDyTotal;

    // 是否支持下拉刷新
    public boolean canRefresh = true;

    /**
     * Called when a refresh starts, at the end of the snap animation or of setRefreshing(true); it
     * may be null.
     */
    public OnRefreshListener onRefreshListener;

    /**
     * The list that onProgressChanged moves with setY.
     */
    public RecyclerView mRecyclerView;

    public RecyclerScrollHelper scrollHelper;

    // 视图
    public ViewHolder viewHolder;

    public RefreshLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public RefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        scrollHelper = new RecyclerScrollHelper();
    }

    /**
     * Takes the pull as a positive distance (callers pass -mDyTotal) and applies it, in this
     * order, to the header, to the list's Y position and to the helper's holders.
     */
    private void onProgressChanged(int yTotal) {
        viewHolder.onDrag(yTotal);
        mRecyclerView.setY(yTotal);
        // 反馈
        scrollHelper.onDrag(yTotal);
    }

    public RecyclerScrollHelper getScrollHelper() {
        return scrollHelper;
    }

    /**
     * True both while dragging (1) and while loading (2), so a drag in progress also counts as
     * refreshing.
     */
    public boolean isRefreshing() {
        return status != 0;
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    /**
     * Swallows a fling while the list is pulled down, so a fast release cannot scroll the offset
     * list. When mDyTotal is 0, the fling goes to the list.
     */
    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return mDyTotal < 0;
    }

    /**
     * Runs before the list scrolls. While loading, the whole vertical move is consumed so the list
     * stays still. Downward moves (dy < 0) pass through, and an upward move first shrinks the
     * pull. Example: with mDyTotal at -80, a dy of 30 consumes 30 and leaves -50. A dy of 100
     * consumes only 80, leaving 0, and the remaining 20 scrolls the list.
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // 刷新
        if (status == 2) {
            // 不滑动
            consumed[1] = dy;
            return;
        }
        if (dy < 0) {
            return;
        }
        if (mDyTotal < 0) {
            consumed[1] = Math.min(-mDyTotal, dy);
            mDyTotal += consumed[1];
            onProgressChanged(-mDyTotal);
        }

    }

    /**
     * Runs after the list has scrolled; a dyConsumed of 0 with a negative dyUnconsumed means the
     * list sits at its top and the drag went down. The 0.9 factor and the ratio (mDyTotal + f) /
     * f, where f is twice passLine, damp the pull as it grows. With passLine 100, f is 200: from
     * 0, a -10 drag moves mDyTotal to -9, but from -100 the same drag adds -4.5, which truncates
     * to -104. The pull approaches -200.
     */
    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // dyUnconsumed < 0 时表示产生了弹簧下拉
        if (dyConsumed == 0 && dyUnconsumed < 0 && canRefresh) {
            if (status == 0) {
                status = 1;
            }
            float pull = dyUnconsumed * .9f;
            float f = viewHolder.passLine() * 2;
            mDyTotal += (((mDyTotal + f) / f) * pull);
            onProgressChanged(-mDyTotal);
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {

    }

    /**
     * Restores only the helper's scroll total; the pull offset and status start again from their
     * defaults. The cast expects the state produced by onSaveInstanceState.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        scrollHelper.setScrollTotal(savedState.getScrollTotal());
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, scrollHelper.getScrollTotal());
    }

    /**
     * Accepts only nested scrolls whose axes are exactly vertical, so a combined horizontal and
     * vertical scroll is refused.
     */
    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    /**
     * Acts only when a drag was in progress (status 1); releasing while idle or loading changes
     * nothing.
     */
    @Override
    public void onStopNestedScroll(@NonNull View target) {
        // 弹簧动画回到原来的位置
        if (status == 1) {
            // Pulled past passLine: the list animates to exactly passLine, loading starts, and
            // only then is the listener called. Example: with passLine 100 and a release at -140,
            // the offset animates from -140 to -100 over 150ms.
            if (-mDyTotal > viewHolder.passLine()) {
                status = 2;
                viewHolder.onStatusChanged(2);
                ValueAnimator valueAnimator = ValueAnimator.ofInt(mDyTotal, -viewHolder.passLine());
                valueAnimator.setDuration(150);
                valueAnimator.addListener(new AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    }
                });
                valueAnimator.addUpdateListener(animation -> {
                    mDyTotal = (int) animation.getAnimatedValue();
                    onProgressChanged(-mDyTotal);
                });
                valueAnimator.start();
            } else {
                // Nothing to animate, so the layout returns to idle at once.
                if (mDyTotal == 0) {
                    status = 0;
                    viewHolder.onStatusChanged(status);
                    return;
                }
                // Status stays 1 until the spring-back ends, so isRefreshing stays true while it
                // runs.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(mDyTotal, 0);
                valueAnimator.setDuration(150);
                valueAnimator.addListener(new AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        status = 0;
                        viewHolder.onStatusChanged(status);
                    }
                });
                valueAnimator.addUpdateListener(animation -> {
                    mDyTotal = (int) animation.getAnimatedValue();
                    onProgressChanged(-mDyTotal);
                });
                valueAnimator.start();
            }
        }
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Keeps the list so it can be offset, and attaches the helper's scroll listener to it; each
     * call adds one more listener.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        scrollHelper.setRecyclerView(recyclerView);
    }

    /**
     * Starts a refresh from code only when idle. The header is told it is dragging while the
     * offset animates out, and when the animation ends status becomes 2 and the listener runs.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (this.status != 0) {
                return;
            }
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, viewHolder.passLine());
            valueAnimator.setDuration(250);
            valueAnimator.addListener(new AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    viewHolder.onStatusChanged(1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    status = 2;
                    viewHolder.onStatusChanged(status);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }
            });
            valueAnimator.addUpdateListener(animation -> {
                // The animator counts upward from 0 to passLine, so the value is negated to keep
                // the rule that a negative mDyTotal means pulled down.
                mDyTotal = (int) animation.getAnimatedValue();
                mDyTotal = -mDyTotal;
                onProgressChanged(-mDyTotal);
            });
            valueAnimator.start();
        } else if (this.status != 0) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(mDyTotal, 0);
            valueAnimator.setDuration(250);
            valueAnimator.addListener(new AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    status = 0;
                    viewHolder.onStatusChanged(status);
                }
            });
            valueAnimator.addUpdateListener(animation -> {
                mDyTotal = (int) animation.getAnimatedValue();
                onProgressChanged(-mDyTotal);
            });
            valueAnimator.setStartDelay(300);
            valueAnimator.start();
        }
    }

    /**
     * The holder's passLine is the refresh threshold, in the same pixel units as the scroll
     * deltas.
     */
    public void setViewHolder(ViewHolder holder) {
        this.viewHolder = holder;
    }
}
