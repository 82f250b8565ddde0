/*
 * Linear layout manager for message lists that differs from its parent only by turning off
 * predictive item animations.
 */
package com.zendemex.health.recycler;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrorel.basic.recycler.LinearLayoutManager;

public class MessageWrapperLinearLayoutManager extends LinearLayoutManager {
    public MessageWrapperLinearLayoutManager(Context context) {
        super(context);
    }

    public MessageWrapperLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MessageWrapperLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning false opts this list out of predictive item animations, whatever the parent class
     * would report.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
