/*
 * A small rounded status badge: a horizontally padded, centered LinearLayout holding one white
 * 12sp TextView whose label and background color come from an integer code passed to setStatus.
 * The constructor builds that child, so setStatus can be called as soon as the view exists.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixrorel.basic.utils.UIUtils;

public class LiveStatusWidget extends LinearLayout {

    public LiveStatusWidget(Context context) {
        this(context, null, 0);
    }

    public LiveStatusWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so the child TextView is created on every
     * construction path.
     */
    public LiveStatusWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setGravity(Gravity.CENTER);

        // Only the container gets horizontal padding; its vertical padding is zero, so the height
        // comes from the text and the text's own padding.
        int padding = UIUtils.dp2px(context, 5);

        setPadding(padding, 0, padding, 0);

        statusText = new TextView(context);
        statusText.setTextColor(Color.WHITE);
        // The single-argument setTextSize uses sp units, so the label follows the user's font
        // scale.
        statusText.setTextSize(12);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // This inner padding (8 horizontal, 2 vertical, through dp2px) sits inside the colored
        // background, because the background is set on this TextView.
        statusText.setPadding(
                UIUtils.dp2px(context, 8),
                UIUtils.dp2px(context, 2),
                UIUtils.dp2px(context, 8),
                UIUtils.dp2px(context, 2)
        );


        addView(statusText, layoutParams);
    }

    public TextView statusText;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setStatus(int liveStatus) {
        // A new drawable is built on each call, and corner radius 6 is in pixels. Codes -1, 1, 2
        // and 3 each get their own label, and 1 and 3 share one color. Any other code reaches
        // default and leaves the previous text and background as they were, so setStatus(0) after
        // setStatus(1) still shows LIVE.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(6f);
        switch (liveStatus) {
            case -1:
                statusText.setText("预告");
                drawable.setColor(Color.parseColor("#AA3A3A"));
                statusText.setBackground(drawable);
                break;
            case 1:
                statusText.setText("LIVE");
                drawable.setColor(Color.parseColor("#DB413E"));
                statusText.setBackground(drawable);
                break;
            case 2:
                statusText.setText("回放");
                drawable.setColor(Color.parseColor("#000000"));
                statusText.setBackground(drawable);
                break;
            case 3:
                statusText.setText("直播已结束");
                drawable.setColor(Color.parseColor("#DB413E"));
                statusText.setBackground(drawable);
                break;
            default:
                break;
        }
    }

}
