/*
 * Holder for time-divider rows. It adds only the tv_time text view for the adapter to fill.
 */
package com.zendemex.im.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zendemex.health.R;

/**
 * 类型为时间的消息
 */
public class TimeChatHolder extends BaseChatHolder {


    public TextView timeText;

    public TimeChatHolder(@NonNull View itemView) {
        super(itemView);
        timeText = itemView.findViewById(R.id.tv_time);
    }

}
