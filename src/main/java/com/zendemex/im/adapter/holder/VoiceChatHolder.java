/*
 * Holder for voice messages. It exposes the duration text, a progress bar and a Lottie animation,
 * and reports touches on the content area to the shared listener.
 */
package com.zendemex.im.adapter.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.health.R;

/**
 * 类型为语音的消息
 */
public class VoiceChatHolder extends BaseChatHolder {
    public ConstraintLayout contentLayout;
    public TextView durationText;
    public ProgressBar progressBar;
    public LottieAnimationView voiceAnimation;

    public VoiceChatHolder(@NonNull View itemView) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.layout_content);
        durationText = itemView.findViewById(R.id.tv_during);
        progressBar = itemView.findViewById(R.id.progress);
        voiceAnimation = itemView.findViewById(R.id.voice_anim);
        // A tap is sent through onItemLongClick when a listener is set, then tracked.
        contentLayout.setOnClickListener((v) -> {
            if (listener != null)
                listener.onItemLongClick(0, VoiceChatHolder.this, contentLayout);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // A long press is sent through onItemClick. Returning true consumes it, so the tap handler
        // does not also fire.
        contentLayout.setOnLongClickListener((v) -> {
            listener.onItemClick(0, VoiceChatHolder.this, contentLayout);
            return true;
        });
    }

}
