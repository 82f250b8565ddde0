/*
 * A LinearLayout whose layout-param width can be read and written as a property; writing it
 * requests a new layout so the change shows.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class MusicWrapperView extends LinearLayout {
    public MusicWrapperView(Context context) {
        super(context);
    }

    public MusicWrapperView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicWrapperView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getTrueWidth() {
        // Returns the raw layout value, which may be MATCH_PARENT (-1) or WRAP_CONTENT (-2)
        // instead of pixels. Layout params must already exist.
        return getLayoutParams().width;
    }

    public void setTrueWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
    }
}
