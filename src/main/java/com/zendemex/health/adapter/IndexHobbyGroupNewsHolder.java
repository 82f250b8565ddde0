/*
 * Renders one group-news card. It picks a cover from the first image, else the first video, else a
 * voice clip or the poster's avatar, and sizes that cover through a ConstraintSet on the root
 * layout. The duration badge appears only for video and voice content, with a matching icon. It
 * then fills the text, a compact like count and the author's avatar and nickname, and taps go to
 * the listener the adapter sets after bind.
 */
package com.zendemex.health.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ixrorel.basic.utils.ArrayUtil;
import com.ixrorel.basic.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.health.R;
import com.zendemex.health.bean.AppraisalImageBean;
import com.zendemex.health.bean.AppraisalVideoBean;
import com.zendemex.health.bean.FindFeedBean;
import com.zendemex.health.bean.FindGroupNewsBean;
import com.zendemex.health.bean.GroupNewsBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 圈子头条
 */
public class IndexHobbyGroupNewsHolder extends IndexHobbyBaseHolder {

    public ConstraintLayout rootLayout;
    public SimpleDraweeView coverView;
    public SimpleDraweeView avatarView;
    public TextView nickNameView;
    public TextView durationView;
    public TextView contentView;
    public TextView praiseView;

    public IndexHobbyGroupNewsHolder(@NonNull View itemView) {
        super(itemView);
        // The inflated root must be a ConstraintLayout, because both this cast and the
        // ConstraintSet in bind depend on it.
        rootLayout = (ConstraintLayout) itemView;
        coverView = itemView.findViewById(R.id.iv_cover);
        avatarView = itemView.findViewById(R.id.iv_avatar);
        nickNameView = itemView.findViewById(R.id.tv_name);
        durationView = itemView.findViewById(R.id.tv_duration);
        contentView = itemView.findViewById(R.id.tv_content);
        praiseView = itemView.findViewById(R.id.tv_praise);

        // The adapter sets listener only after bind, so the null check covers taps that happen
        // before then.
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(0, this, v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void bind(FindFeedBean findFeedBean, int position, @NonNull List<Object> payloads) {
        // Feeds whose content is not group news leave the card unbound.
        if (!(findFeedBean.getContent() instanceof FindGroupNewsBean)) {
            return;
        }
        // The current constraints are cloned and applied once at the end, so the cover ratio and
        // the badge visibility change together in a single pass.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);

        GroupNewsBean newsBean = findFeedBean.getContent();
        // Media priority is an image with a non-null picture first, then a video with covers, then
        // any voice clip, and finally the avatar alone. Only the video and voice branches set the
        // duration text and icon.
        if (ArrayUtil.size(newsBean.getImages()) > 0 && newsBean.getImages().get(0).getImage() != null) {
            AppraisalImageBean imageBean = newsBean.getImages().get(0);
            coverView.setImageURI(imageBean.getImage().getS());
            // 更改尺寸
            constraintSet.setVisibility(R.id.tv_duration, View.INVISIBLE);
            constraintSet.setDimensionRatio(R.id.iv_cover, getAspectRatio(imageBean.getWidth(), imageBean.getHeight()));
        } else if (ArrayUtil.size(newsBean.getVideos()) > 0 && newsBean.getVideos().get(0).getCovers() != null) {
            AppraisalVideoBean videoBean = newsBean.getVideos().get(0);
            coverView.setImageURI(videoBean.getCovers().getS());
            durationView.setText(TimeUtils.formatDuration(videoBean.getDuration()));
            durationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tutorials_video, 0, 0, 0);
            // 更改尺寸
            constraintSet.setVisibility(R.id.tv_duration, View.VISIBLE);
            constraintSet.setDimensionRatio(R.id.iv_cover, getAspectRatio(videoBean.getWidth(), videoBean.getHeight()));
        } else if (ArrayUtil.size(newsBean.getVoices()) > 0) {
            coverView.setImageURI(newsBean.getAvatar() != null ? newsBean.getAvatar().getS() : null);
            durationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tutorials_audio, 0, 0, 0);
            durationView.setText(TimeUtils.formatDuration(newsBean.getVoices().get(0).getDuration()));
            // 更改尺寸
            constraintSet.setVisibility(R.id.tv_duration, View.VISIBLE);
            constraintSet.setDimensionRatio(R.id.iv_cover, "1:1");
        } else {
            coverView.setImageURI(newsBean.getAvatar() != null ? newsBean.getAvatar().getS() : null);
            // 更改尺寸
            constraintSet.setVisibility(R.id.tv_duration, View.INVISIBLE);
            constraintSet.setDimensionRatio(R.id.iv_cover, "1:1");
        }
        constraintSet.applyTo(rootLayout);
        // Empty or null content hides the text line entirely.
        if (TextUtils.isEmpty(newsBean.getContent())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(newsBean.getContent());
            contentView.setVisibility(View.VISIBLE);
        }
        praiseView.setText(formatLikeCount(newsBean.getLikeCount()));
        avatarView.setImageURI(findFeedBean.getContent().getAvatar() != null ? findFeedBean.getContent().getAvatar().getS() : null);
        nickNameView.setText(findFeedBean.getContent().getNickName());
    }

    /**
     * 获取宽高比
     *
     * @param width  宽度
     * @param height 高度
     * @return 比例
     */
    private String getAspectRatio(int width, int height) {
        // A zero width or height gives a square. Otherwise a ratio below 0.75 is clamped to 3:4
        // (600x1000, ratio 0.6). A ratio from 0.75 to 1 keeps the real size, so 900x1000 becomes
        // 900:1000. Anything wider, such as 1920x1080, is shown square.
        if (width == 0 || height == 0) {
            return "1:1";
        }
        float ratio = (float) width / height;
        if (ratio < 0.75) {
            return "3:4";
        } else if (ratio <= 1f) {
            return width + ":" + height;
        }
        return "1:1";
    }

    /**
     * 点赞数格式
     *
     * @param likeCount 点赞数
     * @return 字符串
     */
    private String formatLikeCount(int likeCount) {
        // Counts under 10000 are printed as they are. Larger counts are divided by 10000 and shown
        // with one decimal and the 万 suffix, so 12345 becomes 1.2万 and 150000 becomes 15.0万.
        if (likeCount < 10000) {
            return String.valueOf(likeCount);
        }
        return new DecimalFormat("###,###.0万").format(likeCount / 10000f);
    }

}
