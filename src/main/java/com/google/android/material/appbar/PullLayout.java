/*
 * An AppBarLayout whose pull-to-refresh stretch comes from a PullBehavior in its CoordinatorLayout
 * params. Offset listeners receive the normal scroll offset plus the stretch as a single value.
 * Refresh start goes to every RefreshEventCallback and then to the OnRefreshCallback, while
 * refresh stop goes only to the RefreshEventCallbacks. The setters look up the behavior lazily and
 * forward to it; called before the view has layout params, they leave the behavior untouched.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;
import java.util.List;

public class PullLayout extends AppBarLayout {


    public PullLayout(@NonNull Context context) {
        this(context, null, 0);
    }

    public PullLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 记录上一次的偏移量
    public int lastOffset;
    // 刷新的回调
    public OnRefreshCallback onRefreshCallback;
    // 拖拽偏移的高度
    public int pullOffset;
    // 拖拽行为
    public PullBehavior springBehavior;
    // 刷新时的过度 view 回调
    public List<RefreshEventCallback> refreshEventCallbacks = new ArrayList<>();

    /**
     * 添加加载视图事件回调
     *
     * @param callback 回调接口
     */
    public void addRefreshEventCallback(RefreshEventCallback callback) {
        // Null is ignored. The same callback can be added more than once and is then called once
        // per entry.
        if (callback != null) {
            refreshEventCallbacks.add(callback);
        }
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // One child tagged "RefreshView" is registered both as a refresh callback and as an offset
        // listener, so it can follow refresh state and pull distance together.
        RefreshEventCallback refreshEventCallback = findViewWithTag("RefreshView");
        if (refreshEventCallback != null) {
            addRefreshEventCallback(refreshEventCallback);
        }
        OnOffsetChangedListener offsetChangedListener = findViewWithTag("RefreshView");
        if (offsetChangedListener != null) {
            addOnOffsetChangedListener(offsetChangedListener);
        }
    }

    @Override
    public void onOffsetChanged(int offset) {
        // Adds the stretch to the bar's scroll offset: offset -40 with no stretch reports -40, and
        // offset 0 with stretch 60 reports 60.
        offset += pullOffset;
        if (lastOffset != offset) {
            lastOffset = offset;
            super.onOffsetChanged(lastOffset);
        }
    }

    /**
     * Reports the stretch alone and stores it for later scroll offsets. The comparison uses
     * lastOffset, so a stretch equal to the last value sent is not resent.
     */
    public void onPullOffsetChanged(int offset) {
        pullOffset = offset;
        if (lastOffset != offset) {
            lastOffset = offset;
            super.onOffsetChanged(lastOffset);
        }
    }


    /**
     * Called by the behavior when a refresh begins: the view callbacks run first, then the single
     * refresh callback.
     */
    public void onRefresh() {
        if (refreshEventCallbacks != null) {
            for (RefreshEventCallback refreshEventCallback : refreshEventCallbacks) {
                refreshEventCallback.onRefreshStart();
            }
        }

        if (onRefreshCallback != null) {
            onRefreshCallback.onRefresh();
        }

    }

    /**
     * 移除加载视图事件回调
     *
     * @param callback 回调接口
     */
    public void removeRefreshEventCallback(RefreshEventCallback callback) {
        if (callback != null) {
            refreshEventCallbacks.remove(callback);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwarded so the behavior both stores the flag and ends any running refresh.
        if (springBehavior == null && getLayoutParams() != null) {
            springBehavior = (PullBehavior) ((CoordinatorLayout.LayoutParams) getLayoutParams()).getBehavior();
        }
        if (springBehavior != null) {
            springBehavior.setEnabled(enabled);
        }
    }


    /**
     * 设置顶部回弹之后的头部高度
     *
     * @param height 头部高度
     */
    public void setNormalHeadHeight(int height) {
        if (springBehavior == null && getLayoutParams() != null) {
            springBehavior = (PullBehavior) ((CoordinatorLayout.LayoutParams) getLayoutParams()).getBehavior();
        }
        if (springBehavior != null) {
            springBehavior.setNormalHeadHeight(height);
        }
    }

    /**
     * 设置刷新事件回调
     *
     * @param onRefreshCallback 刷新事件回调
     */
    public void setOnRefreshCallback(OnRefreshCallback onRefreshCallback) {
        this.onRefreshCallback = onRefreshCallback;
    }

    /**
     * 设置刷新状态
     *
     * @param refresh true 正在加载的过程、 false 空闲状态
     */
    public void setRefresh(boolean refresh) {
        if (springBehavior == null && getLayoutParams() != null) {
            springBehavior = (PullBehavior) ((CoordinatorLayout.LayoutParams) getLayoutParams()).getBehavior();
        }
        if (springBehavior != null) {
            springBehavior.setRefresh(refresh);
        }
        // Stop callbacks run on every setRefresh(false), even when the behavior was already idle
        // or was not found.
        if (!refresh) {
            if (refreshEventCallbacks != null) {
                for (RefreshEventCallback refreshEventCallback : refreshEventCallbacks) {
                    refreshEventCallback.onRefreshStop();
                }
            }
        }
    }

    /**
     * 设置是否允许滚动
     */
    public void setScrollable(boolean scrollable) {
        if (springBehavior == null && getLayoutParams() != null) {
            springBehavior = (PullBehavior) ((CoordinatorLayout.LayoutParams) getLayoutParams()).getBehavior();
        }
        if (springBehavior != null) {
            springBehavior.setScrollable(scrollable);
        }
    }

}
