/*
 * Wraps the service_window_layout resource as a reusable LinearLayout; each of the three
 * constructors runs the same inflation.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zendemex.health.R;

public class VideoPlayWidget extends LinearLayout {

    public VideoPlayWidget(Context context) {
        super(context);
        inflateLayout();
    }

    public VideoPlayWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public VideoPlayWidget(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    private void inflateLayout() {
        // Passing this as the root attaches the inflated children straight to this layout instead
        // of returning a detached tree.
        LinearLayout.inflate(getContext(), R.layout.service_window_layout, this);
    }


}
