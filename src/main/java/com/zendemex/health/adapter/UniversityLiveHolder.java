/*
 * Binds a feed item that has a live status to its row: the title, the author and publish-time
 * line, the first cover image and the status widget.
 */
package com.zendemex.health.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.health.bean.CoversBean;
import com.zendemex.health.bean.UniversityFeedBean;
import com.zendemex.health.widget.LiveStatusWidget;

import java.util.List;

import com.zendemex.health.R;

public class UniversityLiveHolder extends UniversityBaseHolder {
    public TextView titleView;

    public SimpleDraweeView coverView;

    public TextView sourceView;
    public LiveStatusWidget liveStatusView;

    public UniversityLiveHolder(@NonNull View itemView, boolean isRecommend) {
        super(itemView, isRecommend);
        titleView = itemView.findViewById(R.id.tv_title);
        coverView = itemView.findViewById(com.zendemex.health.R.id.iv_cover);
        liveStatusView = itemView.findViewById(com.zendemex.health.R.id.widget_live_status);
        sourceView = itemView.findViewById(com.zendemex.health.R.id.tv_from);
    }

    @Override
    public void bind(@NonNull UniversityFeedBean.ListBean itemBean, int realPosition, @NonNull List<Object> payloads) {
        UniversityFeedBean.ListBean.ContentBean contentBean = itemBean.getContent();
        // Null content returns before any view is touched, so a recycled row keeps its earlier
        // text and image.
        if (contentBean == null) {
            return;
        }
        // 标题
        titleView.setText(contentBean.getTitle());
        /**
         * 数据展示
         */
        // 发布
        if (contentBean.getAuthor() != null && contentBean.getAuthor().getAuthorInfo() != null) {
            setTimeText(sourceView, contentBean.getAuthor().getAuthorInfo().getAuthorName(), contentBean.getPublishTime());
        } else {
            // With no author or author info, setTimeText gets an empty name together with the
            // publish time.
            setTimeText(sourceView, "", contentBean.getPublishTime());
        }

        // 封面状态
        List<CoversBean> coversBeans = contentBean.getCovers();
        // Only the first cover is used. It prefers the getB() image of its images group and falls
        // back to getImage(). With no covers the cover view is not updated.
        if (coversBeans != null && coversBeans.size() > 0) {
            CoversBean coversBean = coversBeans.get(0);
            if (coversBean.getImages() != null) {
                coverView.setImageURI(coversBean.getImages().getB());
            } else {
                coverView.setImageURI(coversBean.getImage());
            }
        }
        // The status is set on every bind that passes the null-content check, so a reused row
        // always shows this item's status.
        liveStatusView.setStatus(contentBean.getLiveStatus());
    }


}
