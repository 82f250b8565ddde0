/*
 * Holder for image messages. It exposes the multi-picture widget and a circular progress bar, and
 * forwards the widget's tap and long-press events to the shared listener.
 */
package com.zendemex.im.adapter.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.zendemex.health.R;
import com.zendemex.health.widget.CircleProgressBar;
import com.zendemex.health.widget.DisplayMultiPictureWidget;

/**
 * 类型为图片的消息
 */
public class ImageChatHolder extends BaseChatHolder {

    /**
     * 图片内容
     */
    public DisplayMultiPictureWidget pictureWidget;

    public CircleProgressBar progressBar;

    public ImageChatHolder(@NonNull View itemView) {
        super(itemView);
        pictureWidget = itemView.findViewById(R.id.widget_multi_picture);
        progressBar = itemView.findViewById(R.id.progress_bar);
        // A tap on any picture goes to onItemLongClick with the widget itself, and the picture
        // index is not passed on. A long press goes to onItemClick.
        pictureWidget.setOnClickEventListener((v, position) -> {
            if (listener != null)
                listener.onItemLongClick(0, ImageChatHolder.this, pictureWidget);
        });
        pictureWidget.setOnClickLongEventListener(() -> listener.onItemClick(0, ImageChatHolder.this, pictureWidget));
    }

}
