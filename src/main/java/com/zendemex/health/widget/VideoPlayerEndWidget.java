/*
 * An end-of-video overlay with four share buttons that all route to one click handler, plus a feed
 * item to read share info from. It takes every touch, so taps on the overlay never reach the views
 * beneath it.
 */
package com.zendemex.health.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.view.Button;
import com.zendemex.health.R;
import com.zendemex.health.bean.UniversityFeedNormalBean;

public class VideoPlayerEndWidget extends ConstraintLayout implements View.OnClickListener {
    /**
     * Optional; onClick checks it and its share info for null before use.
     */
    public UniversityFeedNormalBean contentNormalDetailBean;

    public VideoPlayerEndWidget(Context context) {
        this(context, null);
    }

    public VideoPlayerEndWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerEndWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context)
                .inflate(R.layout.widget_video_player_end, this);
        Button btnShareWx = findViewById(R.id.btn_share_wx);
        Button btnShareFriends = findViewById(R.id.btn_share_friends);
        Button btnShareQq = findViewById(R.id.btn_share_qq);
        Button btnShareQZone = findViewById(R.id.btn_share_qzone);
        // All four buttons share this class as listener, so onClick receives the clicked button as
        // its argument.
        btnShareWx.setOnClickListener(this);
        btnShareFriends.setOnClickListener(this);
        btnShareQq.setOnClickListener(this);
        btnShareQZone.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (this.contentNormalDetailBean != null && this.contentNormalDetailBean.getShareInfo() != null) {
            this.contentNormalDetailBean.getShareInfo();
            v.getId();

        }
        // Tracking runs for every click, whether or not share info exists.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setContentNormalDetailBean(UniversityFeedNormalBean contentNormalDetailBean) {
        this.contentNormalDetailBean = contentNormalDetailBean;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes each gesture on the overlay's empty area, so it does not fall
        // through to the player underneath, while the share buttons still get their own clicks
        // first.
        return true;
    }
}
