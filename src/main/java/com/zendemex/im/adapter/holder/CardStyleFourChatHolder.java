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
public class CardStyleFourChatHolder extends BaseChatHolder {
    public final TextView headerText;
    public final SimpleDraweeView coverImage;
    public final TextView titleText;
    public final TextView serviceText;
    public final TextView payPriceText;

    public CardStyleFourChatHolder(@NonNull View itemView) {
        super(itemView);
        // Unlike the other card styles, the header comes from txt_name and the title from
        // txt_tag_2.
        headerText = itemView.findViewById(R.id.txt_name);
        coverImage = itemView.findViewById(R.id.ic_cover);
        titleText = itemView.findViewById(R.id.txt_tag_2);
        serviceText = itemView.findViewById(R.id.txt_service);
        payPriceText = itemView.findViewById(R.id.txt_pay_price);
        View contentLayout = itemView.findViewById(R.id.layout_content);
        // A tap on the card body is passed to onItemLongClick (when a listener is set) with
        // position 0 and the content layout, then recorded for click tracking.
        contentLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(0, CardStyleFourChatHolder.this, contentLayout);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

}
