package com.zendemex.health.ui.circle.media;

import android.content.Intent;

import com.zendemex.base.BaseFragment;

/**
 * 展示媒体
 */
public abstract class BigMediaFragment extends BaseFragment {

    /**
     * 媒体是否被更改
     *
     * @return 返回 true 代表已经被更改，需要刷新列表
     */
    public abstract boolean isChanged();

    /**
     * Builds the result handed back to the caller; isChanged tells whether it carries edits.
     */
    public abstract Intent buildResultIntent();

    /**
     * Closes the screen: plainly after a change, else with the shared-element transition back.
     */
    public void close() {
        if (isChanged()) {
            finishActivity();
        } else {
            finishActivityWithTransition();
        }
    }
}
