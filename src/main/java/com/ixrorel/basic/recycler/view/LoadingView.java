/*
 * A FrameLayout whose only content is a centered default ProgressBar. Each of its four
 * constructors calls the matching superclass constructor first and then initView, so the spinner
 * is added whether the view is built in code or inflated from XML.
 */
package com.ixrorel.basic.recycler.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ixrorel.basic.utils.UIUtils;

public class LoadingView extends FrameLayout {


    public LoadingView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inserts the spinner at child index 0, so any children added later, including ones inflated
     * from XML, are drawn on top of it. It runs once per constructor call, so each instance gets
     * one spinner.
     */
    private void initView(Context context) {
        // A fixed 35dp square, converted to pixels (rounded by UIUtils.dp2px).
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                UIUtils.dip2px(context, 35),
                UIUtils.dip2px(context, 35)
        );
        layoutParams.gravity = Gravity.CENTER;
        addView(new ProgressBar(context), 0, layoutParams);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The four-argument FrameLayout constructor exists only from Lollipop, so this variant can
     * only be called on API 21 and later.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
