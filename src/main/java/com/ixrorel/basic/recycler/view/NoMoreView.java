/*
 * A full-width footer row at a fixed 50dp height holding one grey TextView with a fixed label.
 * Every constructor runs the superclass constructor and then init, so the label is present
 * whichever way the view is created.
 */
package com.ixrorel.basic.recycler.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ixrorel.basic.utils.UIUtils;

/**
 * 列表拖到底部时显示的视图
 *
 */
public class NoMoreView extends FrameLayout {


    public NoMoreView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * The text, colour and size are hard-coded here, and attrs reach only the superclass, so XML
     * attributes cannot change the label.
     */
    private void init(Context context) {
        // Spans the parent's width at a fixed 50dp height, converted to pixels (rounded by UIUtils.dp2px).
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                UIUtils.dip2px(context, 50)
        );
        // Centers the 50dp row vertically when this layout is taller than 50dp.
        layoutParams.gravity = Gravity.CENTER;
        TextView textView = new TextView(context);
        // 颜色
        textView.setTextColor(Color.parseColor("#999999"));
        // 文字
        textView.setText("没有更多了");
        // 字号
        textView.setTextSize(13);
        addView(textView, 0, layoutParams);
    }

    public NoMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoMoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only callable on API 21 and later, because the four-argument FrameLayout constructor starts
     * there.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NoMoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
}
