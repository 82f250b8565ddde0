/*
 * Binds a feed item shown with one large cover: the title, the author and publish-time line, and
 * the first cover's getB() image. For content type 1 it also shows a video tag with the first
 * video's duration.
 */
package com.zendemex.health.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrorel.basic.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.health.bean.CoversBean;
import com.zendemex.health.bean.UniversityFeedBean;

import java.util.List;

import com.zendemex.health.R;

public class UniversityOneBigImageHolder extends UniversityBaseHolder {

    public TextView titleView;

    public SimpleDraweeView coverView;

    public View videoTagView;

    public TextView durationView;

    public TextView sourceView;

    public UniversityOneBigImageHolder(@NonNull View itemView, boolean isRecommend) {
        super(itemView, isRecommend);
        titleView = itemView.findViewById(R.id.tv_title);
        coverView = itemView.findViewById(com.zendemex.health.R.id.iv_cover);
        videoTagView = itemView.findViewById(com.zendemex.health.R.id.tag_video);
        durationView = itemView.findViewById(com.zendemex.health.R.id.tv_duration);
        sourceView = itemView.findViewById(com.zendemex.health.R.id.tv_from);
    }

    @Override
    public void bind(@NonNull UniversityFeedBean.ListBean itemBean, int realPosition, @NonNull List<Object> payloads) {
        UniversityFeedBean.ListBean.ContentBean contentBean = itemBean.getContent();
        // Null content returns early, leaving a recycled row's views as they were.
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
            setTimeText(sourceView, "", contentBean.getPublishTime());
        }

        // 封面状态
        if (contentBean.getCovers() != null && contentBean.getCovers().size() > 0) {
            // Same cover rule as the live row: the first cover, getB() when images exist, else
            // getImage(). No covers leaves the image unchanged.
            CoversBean coversBean = contentBean.getCovers().get(0);
            if (coversBean.getImages() != null) {
                coverView.setImageURI(coversBean.getImages().getB());
            } else {
                coverView.setImageURI(coversBean.getImage());
            }
        }

        if (itemBean.getContentType() == 1) {
            // 视频体征
            videoTagView.setVisibility(View.VISIBLE);
            // 视频时长
            UniversityFeedBean.ListBean.ContentBean feedVideoBean = itemBean.getContent();
            if (feedVideoBean.getVideos() != null && feedVideoBean.getVideos().size() > 0) {
                // Formatted by TimeUtils.formatDuration from the first video only; later videos
                // are ignored.
                durationView.setText(TimeUtils.formatDuration(feedVideoBean.getVideos().get(0).getDuration()));
                durationView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the duration slot keeps its space.
                durationView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Both are reset for other types because a recycled row may still show them from a
            // type 1 item.
            videoTagView.setVisibility(View.INVISIBLE);
            durationView.setVisibility(View.INVISIBLE);
        }
    }

}
