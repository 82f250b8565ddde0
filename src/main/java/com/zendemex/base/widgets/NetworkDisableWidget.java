/*
 * Builds a centred vertical panel of an icon, a tip text and a refresh button, shown when the
 * network cannot be reached. Each constructor calls initViews, which adds the three children in
 * that order. The container's setOnClickListener only stores the listener, and the refresh button
 * is the only place that calls it.
 */
package com.zendemex.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.R;
import com.zendemex.base.view.Button;

/**
 * 网络不可用控件
 */
public class NetworkDisableWidget extends LinearLayout {

    /**
     * Called by the refresh button only; when it is null, a click does nothing except the
     * analytics tracking.
     */
    public View.OnClickListener onClickListener;

    public TextView tipText;

    public NetworkDisableWidget(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public NetworkDisableWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NetworkDisableWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void addIconView(@NonNull Context context) {
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.icon_network_enable);
        addView(iconView);
    }

    private void addTipText(@NonNull Context context) {
        tipText = new TextView(context);
        tipText.setText("请检查网络设置");
        tipText.setTextSize(15);
        // ARGB colour with alpha 0x80, so the text is drawn about half transparent.
        tipText.setTextColor(0x80334054);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        layoutParams.topMargin = UIUtils.dp2px(context, 20);
        addView(tipText, layoutParams);
    }

    private void addRefreshButton(@NonNull Context context) {
        com.zendemex.base.view.Button refreshButton = new com.zendemex.base.view.Button(context);
        refreshButton.setBackgroundResource(R.drawable.shape_btn_white_stroke_4d334054_r25);
        refreshButton.setText("刷新");
        refreshButton.setTextSize(15);
        refreshButton.setTextColor(0x80334054);
        refreshButton.setGravity(Gravity.CENTER);
        // The listener is read at click time, so a listener set after construction still takes
        // effect.
        refreshButton.setOnClickListener(view -> {
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
            // The click is reported to the analytics helper whether or not a listener is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        LayoutParams layoutParams = new LayoutParams(
                UIUtils.dp2px(context, 130),
                UIUtils.dp2px(context, 45)
        );
        layoutParams.topMargin = UIUtils.dp2px(context, 30);
        addView(refreshButton, layoutParams);
    }

    private void initViews(@NonNull Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The add order fixes the vertical order: icon, then tip, then button, each spaced by its
        // top margin.
        addIconView(context);
        addTipText(context);
        addRefreshButton(context);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public final void setText(CharSequence text) {
        // Replaces the default tip; tipText exists as soon as any constructor has run.
        tipText.setText(text);
    }
}
