/*
 * Vertical, centered placeholder with the R.drawable.list_not image above the text 空空如也, both
 * built in code. The shorter constructors chain to the three-argument one, so every path sets
 * orientation and gravity before adding the two children in that order. The setText overloads
 * replace the message and, in one form, the icon.
 */
package com.zendemex.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.ixrorel.basic.utils.UIUtils;
import com.zendemex.base.R;

/**
 * 空内容提示
 */
public class EmptyContentWidget extends LinearLayout {
    public ImageView iconView;
    public TextView messageView;

    public EmptyContentWidget(Context context) {
        this(context, null, 0);
    }

    public EmptyContentWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyContentWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        initIcon(context);
        initMessage(context);
    }

    /**
     * 图标
     */
    private void initIcon(Context context) {
        // Fixed icon box whose sizes come from UIUtils.dp2px with 139 and 114.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UIUtils.dp2px(context, 139),
                UIUtils.dp2px(context, 114));
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.list_not);
        addView(iconView, layoutParams);
    }

    /**
     * 说明文字
     */
    private void initMessage(Context context) {
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setText("空空如也");
        messageView.setTextSize(15);
        messageView.setTextColor(0x80334054);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Gap between icon and message, from UIUtils.dp2px(context, 20).
        layoutParams.topMargin = UIUtils.dp2px(context, 20);
        addView(messageView, layoutParams);
    }

    public void setText(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * iconRes must be a drawable resource id; it replaces the default image.
     */
    public void setText(CharSequence message, @DrawableRes int iconRes) {
        messageView.setText(message);
        iconView.setImageResource(iconRes);
    }
}
