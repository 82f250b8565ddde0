/*
 * Holder for one card layout of content messages. It exposes header, cover, title, rank and two
 * tag views for the adapter to fill, and reports a tap on the card body to the listener kept by
 * the base holder.
 */
package com.zendemex.im.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.health.R;

/**
 * 类型为内容的消息
 */
public class CardStyleOneChatHolder extends BaseChatHolder {
    public final TextView headerText;
    public final SimpleDraweeView coverImage;
    public final TextView titleText;
    public final TextView rankText;
    public final TextView tag1Text;
    public final TextView tag2Text;

    public CardStyleOneChatHolder(@NonNull View itemView) {
        super(itemView);
        headerText = itemView.findViewById(R.id.txt_header);
        coverImage = itemView.findViewById(R.id.ic_cover);
        titleText = itemView.findViewById(R.id.txt_title);
        rankText = itemView.findViewById(R.id.txt_rank);
        tag1Text = itemView.findViewById(R.id.tag_1);
        tag2Text = itemView.findViewById(R.id.tag_2);
        // Any layout used with this holder must contain layout_content, since a missing view would
        // make setOnClickListener fail here.
        View contentLayout = itemView.findViewById(R.id.layout_content);
        contentLayout.setOnClickListener(v -> {
            if (listener != null) {
                // The tap goes out as onItemLongClick with position 0 and the content view, and is
                // then passed to click tracking.
                listener.onItemLongClick(0, CardStyleOneChatHolder.this, contentLayout);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

}
