/*
 * Lets a PullLayout app bar stretch taller than its normal height when content is pulled down at
 * its top, then spring back, and turns a long enough pull into a refresh. mOffsetSpring holds the
 * stretch, and updateHeaderHeight sets the bar height to mPreHeadHeight plus it. loadingHeight is
 * the floor the stretch returns to: 0 when idle, LOADING_LINE while refreshing. Scroll callbacks
 * grow or shrink the stretch and cancel any running rebound. Release in onStopNestedScroll or
 * onFlingFinished decides whether to refresh and starts the rebound. parent and child are captured
 * in onLayoutChild, so the public setters only move the view after the first layout.
 */
package com.google.android.material.appbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.ixrorel.basic.utils.UIUtils;

public class PullBehavior extends AppBarLayout.BaseBehavior<PullLayout> {

    // 初始状态的头部高度
    public int mPreHeadHeight = 1;
    // 是否启用拖拽事件
    public boolean enabled = true;
    // 是否允许可滚动
    public boolean scrollable = true;
    // view 的偏移量
    public int mOffsetSpring;
    /**
     * Stretch a release must pass to start a refresh, and also the loading floor. It is static, so
     * every instance shares the value last set by the attribute constructor, and it stays 0 if
     * only the no-argument constructor runs.
     */
    public static int LOADING_LINE = 0;
    // 动画
    public ValueAnimator mSpringRecoverAnimator;
    // 正在加载时的高度
    public int loadingHeight;
    // 父容器
    public CoordinatorLayout parent;
    // 当前 view
    public PullLayout child;

    public PullBehavior() {
    }

    public PullBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50dp in pixels, e.g. 150 at density 3.
        LOADING_LINE = UIUtils.dp2px(context, 50);
    }

    /**
     * 松开回弹
     *
     * @param coordinatorLayout 父容器
     */
    private synchronized void animateRecoverBySpring(@NonNull final CoordinatorLayout coordinatorLayout, @NonNull PullLayout pullLayout) {
        if (mSpringRecoverAnimator == null) {
            mSpringRecoverAnimator = new ValueAnimator();
            mSpringRecoverAnimator.setDuration(300);
            mSpringRecoverAnimator.setInterpolator(new DecelerateInterpolator());
            mSpringRecoverAnimator.addUpdateListener(
                    animation -> updateSpringHeaderHeight(coordinatorLayout, pullLayout, (int) animation.getAnimatedValue()));
        } else if (mSpringRecoverAnimator.isRunning()) {
            // Cancelled first so the new start and end values replace a half-finished rebound
            // instead of racing it.
            mSpringRecoverAnimator.cancel();
        }
        mSpringRecoverAnimator.setIntValues(mOffsetSpring, loadingHeight);
        mSpringRecoverAnimator.start();
    }


    /**
     * 检查是否需要回弹
     */
    private void checkShouldSpringRecover(@NonNull CoordinatorLayout coordinatorLayout, @NonNull PullLayout pullLayout) {
        // Only a stretch above the floor needs action. Example with LOADING_LINE 150 while idle: a
        // stretch of 200 sets loadingHeight to 150, fires onRefresh and rebounds 200 to 150. A
        // stretch of 100 just rebounds to 0, and a stretch of 150 while already refreshing does
        // nothing.
        if (mOffsetSpring - loadingHeight > 0) {
            if (enabled && mOffsetSpring > LOADING_LINE && loadingHeight == 0) {
                // 超过加载的线
                loadingHeight = LOADING_LINE;
                pullLayout.onRefresh();
            }
            animateRecoverBySpring(coordinatorLayout, pullLayout);
        }
    }

    /**
     * 更新头部高度
     */
    private void updateHeaderHeight(CoordinatorLayout coordinatorLayout, PullLayout pullLayout, int height) {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) pullLayout.getLayoutParams();
        layoutParams.height = mPreHeadHeight + height;
        pullLayout.setLayoutParams(layoutParams);
        // Lets views that depend on the bar, such as the scrolling content, re-lay out against the
        // new height.
        coordinatorLayout.dispatchDependentViewsChanged(pullLayout);
    }

    /**
     * 内容滑动时更新
     *
     * @param coordinatorLayout 父容器
     */
    private int updateSpringByScroll(CoordinatorLayout coordinatorLayout, PullLayout pullLayout, int type, int dy) {
        // A non-touch fling reaching a fully expanded bar is reported consumed without stretching.
        // Otherwise the stretch grows by a third of dy with integer division, so dy 30 adds 10 and
        // dy 2 adds 0. The return makes the caller count the whole move as consumed: offset 0 and
        // dy 30 returns -30, which matches dyUnconsumed -30.
        if (pullLayout.getHeight() >= mPreHeadHeight && type == ViewCompat.TYPE_NON_TOUCH) {
            return dy;
        }
        updateSpringOffsetByScroll(coordinatorLayout, pullLayout, mOffsetSpring + dy / 3);
        return getTopBottomOffsetForScrollingSibling() - dy;
    }

    /**
     * 更新头部高度
     */
    private void updateSpringHeaderHeight(CoordinatorLayout coordinatorLayout, PullLayout pullLayout, int height) {
        // Scrolling never drops the stretch below loadingHeight, so a running refresh keeps the
        // loading area visible. Frames of the rebound animation always apply.
        if (height < loadingHeight && (mSpringRecoverAnimator == null || !mSpringRecoverAnimator.isRunning())) {
            return;
        }
        // 保存头部的高度
        mOffsetSpring = height;
        // 通知外观的偏移量变化
        pullLayout.onPullOffsetChanged(height);
        updateHeaderHeight(coordinatorLayout, pullLayout, height);
    }

    /**
     * 滚动头部高度
     *
     * @param coordinatorLayout 父容器
     * @param pullLayout        拖拽布局
     * @param height            新的偏移量
     */
    private void updateSpringOffsetByScroll(CoordinatorLayout coordinatorLayout, PullLayout pullLayout, int height) {
        // Input takes over from a running rebound, and once the animator is cancelled its frames
        // no longer bypass the floor check in updateSpringHeaderHeight.
        if (mSpringRecoverAnimator != null && mSpringRecoverAnimator.isRunning()) {
            mSpringRecoverAnimator.cancel();
        }
        updateSpringHeaderHeight(coordinatorLayout, pullLayout, height);
    }


    /**
     * 设置是否启用拖拽
     */
    public void setEnabled(boolean enabled) {
        // Disabling only stops new refreshes from being triggered; stretching still works. Any
        // call while a refresh shows, even one that enables, ends the refresh and rebounds to 0.
        this.enabled = enabled;
        if (loadingHeight > 0) {
            setRefresh(false);
        }
    }

    /**
     * 设置顶部回弹之后的头部高度
     *
     * @param height 头部高度
     */
    public void setNormalHeadHeight(int height) {
        // Compares the raw argument, then stores 0 as 1. Once the views are known, it re-applies
        // the current stretch on top of the new base.
        if (mPreHeadHeight == height) {
            return;
        }
        mPreHeadHeight = height == 0 ? 1 : height;
        if (parent != null && child != null) {
            updateHeaderHeight(parent, child, mOffsetSpring);
        }
    }

    /**
     * 设置刷新状态
     *
     * @param refresh 刷新状态
     */
    public void setRefresh(boolean refresh) {
        // Repeated calls with the same state return early. Turning refresh on raises the floor and
        // rebounds up to it, e.g. 0 to 150, then fires child.onRefresh. Before the first layout
        // only loadingHeight changes and no callback fires.
        if (refresh) {
            if (loadingHeight == LOADING_LINE) {
                return;
            }
            loadingHeight = LOADING_LINE;
        } else {
            if (loadingHeight == 0) {
                return;
            }
            loadingHeight = 0;
        }
        if (parent != null && child != null) {
            animateRecoverBySpring(parent, child);
            if (refresh) {
                child.onRefresh();
            }
        }
    }

    /**
     * 设置是否允许滚动
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public void onFlingFinished(@NonNull CoordinatorLayout parent, @NonNull PullLayout child) {
        super.onFlingFinished(parent, child);
        // Uses the same refresh trigger as checkShouldSpringRecover, but the rebound always
        // starts, even when the stretch already equals the floor.
        if (enabled && mOffsetSpring > LOADING_LINE && loadingHeight == 0) {
            // 超过加载的线
            loadingHeight = LOADING_LINE;
            child.onRefresh();
        }
        animateRecoverBySpring(parent, child);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull PullLayout child, int layoutDirection) {
        this.parent = parent;
        this.child = child;
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull PullLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull PullLayout child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        // Only downward leftover scroll, which means the content is already at its top, is
        // applied, within the range from minus getDownNestedScrollRange to 0. The private
        // six-argument setter handles it, and its result becomes the consumed y; upward leftovers
        // are ignored.
        if (dyUnconsumed < 0) {
            consumed[1] = setHeaderTopBottomOffset(coordinatorLayout, child, getTopBottomOffsetForScrollingSibling() - dyUnconsumed,
                    -child.getDownNestedScrollRange(), 0, type);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull PullLayout child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        boolean started = super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
        // A new gesture stops the rebound so the finger controls the stretch.
        if (started && mSpringRecoverAnimator != null && mSpringRecoverAnimator.isRunning()) {
            mSpringRecoverAnimator.cancel();
        }
        return started;
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull PullLayout abl, @NonNull View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        // Release decides between starting a refresh and a plain rebound.
        checkShouldSpringRecover(coordinatorLayout, abl);
    }

    @Override
    public int setHeaderTopBottomOffset(@NonNull CoordinatorLayout coordinatorLayout, @NonNull PullLayout abl, int newOffset, int minOffset, int maxOffset) {
        if (!scrollable && newOffset < 0) {
            return setHeaderTopBottomOffset(coordinatorLayout, abl, Math.max(-mOffsetSpring, newOffset), minOffset, maxOffset, -1);
        }
        return setHeaderTopBottomOffset(coordinatorLayout, abl, newOffset, minOffset, maxOffset, -1);
    }


    private int setHeaderTopBottomOffset(@NonNull CoordinatorLayout coordinatorLayout, @NonNull PullLayout abl, int newOffset, int minOffset, int maxOffset, int type) {

        // Read before any change, so that later checks can tell whether the bar was already at
        // minOffset.
        final int curOffset = getTopBottomOffsetForScrollingSibling();
        // While stretched above the floor, upward movement shrinks the stretch first and stops at
        // the floor. With floor 150, stretch 200 and newOffset -80 give 150; with floor 0, stretch
        // 120 and newOffset -50 give 70.
        if (mOffsetSpring - loadingHeight > 0 && newOffset < 0) {
            int nextOffset = mOffsetSpring + newOffset;
            updateSpringOffsetByScroll(coordinatorLayout, abl, nextOffset >= loadingHeight ? nextOffset : loadingHeight);
            return getTopBottomOffsetForScrollingSibling() - newOffset;
        } else if (mOffsetSpring - loadingHeight > 0) {
            // Still stretched, with downward or zero movement: the normal offset is tried first
            // when the bar is below its base height or nothing moves; otherwise the pull extends
            // the stretch.
            if (abl.getHeight() < mPreHeadHeight || newOffset <= 0) {
                int consumed = super.setHeaderTopBottomOffset(coordinatorLayout, abl, newOffset, minOffset, maxOffset);
                if (consumed == 0 && curOffset != minOffset) {
                    return updateSpringByScroll(coordinatorLayout, abl, type, newOffset);
                }
                return consumed;
            }
            return updateSpringByScroll(coordinatorLayout, abl, type, newOffset);
        }
        // Not stretched above the floor: the normal collapse or expand goes first. Only movement
        // the bar cannot take, while it is not fully collapsed, spills into the stretch.
        int consumed = super.setHeaderTopBottomOffset(coordinatorLayout, abl, newOffset, minOffset, maxOffset);
        if (consumed == 0 && curOffset != minOffset) {
            return updateSpringByScroll(coordinatorLayout, abl, type, newOffset);
        }
        return consumed;
    }


}
