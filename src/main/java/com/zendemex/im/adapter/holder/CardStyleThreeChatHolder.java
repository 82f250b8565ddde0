/*
 * Holder for a card-style content message with only a header, a cover image and a title. A tap on
 * the card body is passed to the base listener.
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
public class CardStyleThreeChatHolder extends BaseChatHolder {
    public final TextView headerText;
    public final SimpleDraweeView coverImage;
    public final TextView titleText;

    public CardStyleThreeChatHolder(@NonNull View itemView) {
        super(itemView);
        headerText = itemView.findViewById(R.id.txt_header);
        coverImage = itemView.findViewById(R.id.ic_cover);
        titleText = itemView.findViewById(R.id.txt_title);
        // The layout must contain layout_content, because the handler is attached without checking
        // for it. A tap reaches onItemLongClick with position 0 and is then tracked.
        View contentLayout = itemView.findViewById(R.id.layout_content);
        contentLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(0, CardStyleThreeChatHolder.this, contentLayout);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

}
