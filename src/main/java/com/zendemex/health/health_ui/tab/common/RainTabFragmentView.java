/*
 * Holds the tab container's selected position and a TabFragmentSwitcher that performs the actual
 * fragment switch, passing itself as the host view. A switcher must be attached with setAdapter
 * before getCurrentFragment or setCurrentItem, or those methods throw. clearAdapter is the only
 * way to let a different switcher be attached.
 */
package com.zendemex.health.health_ui.tab.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ui.tabs.TabFragmentSwitcher;

/**
 * 管理Activity的Fragment切换类
 */
public class RainTabFragmentView extends FrameLayout {
    /**
     * Reset to -1 when a switcher is attached, so it reads as "nothing selected" until the first
     * valid setCurrentItem; setCurPosition changes it without switching any fragment.
     */
    public int curPosition;//当前选中的tab的position

    public TabFragmentSwitcher adapter;

    public RainTabFragmentView(@NonNull Context context) {
        super(context);
    }

    public RainTabFragmentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RainTabFragmentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clearAdapter() {
        this.adapter = null;
    }

    public TabFragmentSwitcher getAdapter() {
        return adapter;
    }

    public int getCurPosition() {
        return curPosition;
    }

    public Fragment getCurrentFragment() {
        if (adapter == null) {
            throw new IllegalArgumentException("Please call setAdapter first");
        }
        return adapter.getCurrentFragment();
    }

    /**
     * Only the first non-null switcher is kept; later calls are ignored until clearAdapter runs,
     * and null never replaces an existing switcher.
     */
    public void setAdapter(TabFragmentSwitcher adapter) {
        if (this.adapter == null && adapter != null) {
            this.adapter = adapter;
            curPosition = -1;
        }
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    public void setCurrentItem(int position) {
        if (adapter == null) {
            throw new IllegalArgumentException("Please call setAdapter first");
        }
        // Out-of-range positions, such as 3 with three tabs or -1, are silently ignored, so
        // neither curPosition nor the shown fragment changes; the position is stored before
        // switchTab runs.
        if (position >= 0 && position < adapter.getTabCount()) {
            this.curPosition = position;
            adapter.switchTab(this, position);
        }
    }
}
