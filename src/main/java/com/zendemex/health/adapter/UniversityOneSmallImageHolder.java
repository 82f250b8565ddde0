/*
 * Binds a feed item shown with one small cover: the title, the author and publish-time line, and a
 * cover image URL from the first or, optionally, the second cover. For content type 1 it also
 * shows a duration. Cover loading runs inside a try block, so a failure clears the image without
 * stopping the rest of the bind. Unlike the large-image row, there is no video tag.
 */
package com.zendemex.health.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.zendemex.health.bean.CoversBean;
import com.zendemex.health.bean.UniversityFeedBean;

import app.health.util.HealthLog;

import java.util.List;

import com.zendemex.health.R;

public class UniversityOneSmallImageHolder extends UniversityBaseHolder {
    public TextView titleView;

    public SimpleDraweeView coverView;

    public TextView durationView;

    public TextView sourceView;

    /**
     * When true, the second cover is used if the list holds more than one cover and the second is
     * not null; otherwise the first is used.
     */
    public boolean useSecondCover;

    public UniversityOneSmallImageHolder(@NonNull View itemView, boolean isRecommend, boolean useSecondCover) {
        super(itemView, isRecommend);
        titleView = itemView.findViewById(R.id.tv_title);
        coverView = itemView.findViewById(com.zendemex.health.R.id.iv_cover);
        durationView = itemView.findViewById(com.zendemex.health.R.id.tv_duration);
        sourceView = itemView.findViewById(com.zendemex.health.R.id.tv_from);
        this.useSecondCover = useSecondCover;
    }

    @Override
    public void bind(@NonNull UniversityFeedBean.ListBean itemBean, int realPosition, @NonNull List<Object> payloads) {
        UniversityFeedBean.ListBean.ContentBean contentBean = itemBean.getContent();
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

        // Holds the URL as read from the bean. It feeds only the log lines.
        String imageUrl = "";
        // Exceptions here, such as a null URL reaching contains, are logged and the cover is
        // cleared. The duration step below still runs.
        try {
            // 封面状态
            if (contentBean.getCovers() != null && contentBean.getCovers().size() > 0) {
                CoversBean coversBean;
                // Example: useSecondCover true with a single cover takes index 0, since size() > 1
                // fails.
                if (useSecondCover && contentBean.getCovers().size() > 1 && contentBean.getCovers().get(1) != null) {
                    // 显示二图
                    coversBean = contentBean.getCovers().get(1);
                } else {
                    coversBean = contentBean.getCovers().get(0);
                }
                if (coversBean.getImages() != null) {
                    // This row uses the getS() image, not getB().
                    imageUrl = coversBean.getImages().getS();
                    StringBuilder builder = new StringBuilder();
                    builder.append(imageUrl);
                    // The "!webp" suffix is added only when the URL has no "!" yet. So "a.jpg"
                    // becomes "a.jpg!webp", while "a.jpg!x" is passed on unchanged.
                    if (!(imageUrl.contains("!"))) {
                        builder.append("!webp");
                    }
                    HealthLog.error("mylog","imageUrl is " + imageUrl + " --- after is " + builder.toString());
                    coverView.setImageURI(builder.toString());
                } else {
                    imageUrl = coversBean.getImage();
                    StringBuilder builder = new StringBuilder();
                    builder.append(imageUrl);
                    if (!(imageUrl.contains("!"))) {
                        builder.append("!webp");
                    }
                    // Unlike the branch above, this path logs at debug level.
                    Log.d("mylog","imageUrl is " + imageUrl + " --- after is " + builder.toString());
                    coverView.setImageURI(builder.toString());
                }
            }
        } catch (Exception e) {
            coverView.setImageURI((String) null);
            // The exception is serialized with Gson only for the debug log.
            Log.d("mylog","exception is " + new Gson().toJson(e));
        }

        // The duration is shown for type 1 items with at least one video, from the first video.
        if (itemBean.getContentType() == 1) {
            // 视频时长
            UniversityFeedBean.ListBean.ContentBean feedVideoBean = itemBean.getContent();
            if (feedVideoBean.getVideos() != null && feedVideoBean.getVideos().size() > 0) {
                durationView.setText(TimeUtils.formatDuration(feedVideoBean.getVideos().get(0).getDuration()));
                durationView.setVisibility(View.VISIBLE);
            } else {
                durationView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Other types hide the duration, since a recycled holder may still show one.
            durationView.setVisibility(View.INVISIBLE);
        }
    }

}
