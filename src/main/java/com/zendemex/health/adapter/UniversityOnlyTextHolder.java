/*
 * Binds a text-only feed item: the title and the author and publish-time line, with no image.
 */
package com.zendemex.health.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zendemex.health.bean.UniversityFeedBean;

import java.util.List;

import com.zendemex.health.R;

public class UniversityOnlyTextHolder extends UniversityBaseHolder {
    public TextView titleView;

    public TextView sourceView;
    public UniversityOnlyTextHolder(@NonNull View itemView, boolean isRecommend) {
        super(itemView, isRecommend);
        titleView = itemView.findViewById(R.id.tv_title);
        sourceView = itemView.findViewById(com.zendemex.health.R.id.tv_from);
    }

    @Override
    public void bind(@NonNull UniversityFeedBean.ListBean itemBean, int realPosition, @NonNull List<Object> payloads) {
        UniversityFeedBean.ListBean.ContentBean contentBean = itemBean.getContent();
        // Null content returns early, so a recycled row keeps its earlier title.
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
            // Missing author or author info passes an empty name to setTimeText along with the
            // publish time.
            setTimeText(sourceView, "", contentBean.getPublishTime());
        }
    }

}
