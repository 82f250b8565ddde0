/*
 * Shows a single video entry as a rounded cover image with a centered play icon and a duration
 * label in the bottom-start corner. The constructor adds the three views and a default landscape
 * layout. setVideos later keeps only the first bean and loads its cover. It shows or hides the
 * duration and, when the bean reports both dimensions, rebuilds the cover constraints for a
 * landscape or portrait shape. The videos list records what is shown, and getVideos returns it as
 * is.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ixrorel.basic.utils.TimeUtils;
import com.ixrorel.basic.utils.UIUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.base.view.NumberTextView;
import com.zendemex.health.R;
import com.zendemex.health.bean.AppraisalVideoBean;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static androidx.constraintlayout.widget.ConstraintSet.BOTTOM;
import static androidx.constraintlayout.widget.ConstraintSet.END;
import static androidx.constraintlayout.widget.ConstraintSet.START;
import static androidx.constraintlayout.widget.ConstraintSet.TOP;

public class PublishNewsDisplayVideoWidget extends ConstraintLayout {

    /**
     * Holds at most the one bean shown by setVideos; clearVideos empties it without changing the
     * views.
     */
    public ArrayList<AppraisalVideoBean> videos = new ArrayList<>();

    public SimpleDraweeView coverView;
    public TextView durationView;

    public PublishNewsDisplayVideoWidget(@NonNull Context context) {
        this(context, null, 0);
    }

    public PublishNewsDisplayVideoWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishNewsDisplayVideoWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        coverView = createCoverView(context);
        coverView.setId(R.id.video_cover);
        // Zero width and height are match-constraint sizes, so the ratio and edge rules from
        // applyCoverConstraints decide the cover's size.
        addView(coverView, new LayoutParams(0, 0));
        View playButton = createPlayButton(context);
        playButton.setId(R.id.ib_play);
        addView(playButton);
        durationView = createDurationView(context);
        durationView.setId(R.id.tv_duration);
        // These size and shadow values replace the 16sp text and larger shadow set in
        // createDurationView, because they are applied afterwards.
        durationView.setTextSize(13);
        durationView.setTextColor(0xFFFFFFFF);
        durationView.setShadowLayer(1, 1, 1, 0x66000000);
        addView(durationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ConstraintSet constraintSet = new ConstraintSet();
        // A null bean selects the default landscape shape before any video is set.
        applyCoverConstraints(constraintSet,null);
        constraintSet.constrainHeight(R.id.ib_play, UIUtils.dp2px(context, 26));
        constraintSet.constrainWidth(R.id.ib_play, UIUtils.dp2px(context, 26));
        // Tying all four sides to the cover centers the 26dp play icon on it, whatever shape the
        // cover takes.
        constraintSet.connect(R.id.ib_play, START, R.id.video_cover, START, 0);
        constraintSet.connect(R.id.ib_play, TOP, R.id.video_cover, TOP, 0);
        constraintSet.connect(R.id.ib_play, END, R.id.video_cover, END, 0);
        constraintSet.connect(R.id.ib_play, BOTTOM, R.id.video_cover, BOTTOM, 0);

        constraintSet.constrainHeight(R.id.tv_duration, LayoutParams.WRAP_CONTENT);
        constraintSet.constrainWidth(R.id.tv_duration, LayoutParams.WRAP_CONTENT);
        // Target 0 is the parent id, so the label sits 12dp from the parent start and 9dp above
        // its bottom.
        constraintSet.connect(R.id.tv_duration, START, 0, START, UIUtils.dp2px(context, 12));
        constraintSet.connect(R.id.tv_duration, BOTTOM, 0, BOTTOM, UIUtils.dp2px(context, 9));

        constraintSet.applyTo(this);
    }

    /**
     * Missing or zero dimensions fall back to the 323:181 ratio with the cover pinned to all four
     * parent edges.
     */
    private void applyCoverConstraints(ConstraintSet constraintSet, AppraisalVideoBean videoBean) {
        if (videoBean == null || videoBean.getWidth() == 0 || videoBean.getHeight() == 0) {
            constraintSet.setDimensionRatio(R.id.video_cover, "323:181");
            constraintSet.connect(R.id.video_cover, START, 0, START, 0);
            constraintSet.connect(R.id.video_cover, TOP, 0, TOP, 0);
            constraintSet.connect(R.id.video_cover, END, 0, END, 0);
            constraintSet.connect(R.id.video_cover, BOTTOM, 0, BOTTOM, 0);
            return;
        }

        // Width equal to height counts as landscape. Portrait gets a 3:4 ratio with a fixed 200dp
        // width, so a 1080 by 1920 video shows 200dp wide and about 267dp tall.
        if (videoBean.getWidth() >= videoBean.getHeight()) {
            constraintSet.setDimensionRatio(R.id.video_cover, "323:181");
        } else {
            constraintSet.setDimensionRatio(R.id.video_cover, "3:4");
            constraintSet.constrainWidth(R.id.video_cover, UIUtils.dp2px(getContext(), 200));
        }

        constraintSet.connect(R.id.video_cover, START, 0, START, 0);
        constraintSet.connect(R.id.video_cover, TOP, 0, TOP, 0);

        // Only landscape covers are tied to the parent end; portrait covers keep their fixed width
        // and stay at the start edge.
        if (videoBean.getWidth() >= videoBean.getHeight()) {
            constraintSet.connect(R.id.video_cover, END, LayoutParams.PARENT_ID, END, 0);
        }

        constraintSet.connect(R.id.video_cover, BOTTOM, LayoutParams.PARENT_ID, BOTTOM, 0);
    }


    private SimpleDraweeView createCoverView(Context context) {
        Resources resources = getResources();
        // A fade duration of 0 swaps the placeholder colour for the image without animation; every
        // cover gets the same 6dp corner rounding.
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(resources)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setFadeDuration(0)
                .setRoundingParams(RoundingParams.fromCornersRadius(UIUtils.dip2px(context, 6.0F)))
                .setPlaceholderImage(R.color.default_image)
                .build();
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.setHierarchy(hierarchy);
        return imageView;
    }

    private TextView createDurationView(Context context) {
        TextView durationView = new NumberTextView(context);
        durationView.setTextSize(16);
        durationView.setTextColor(0xFFFFFFFF);
        durationView.setShadowLayer(3, 3, 3, 0x66000000);
        return durationView;
    }

    private View createPlayButton(Context context) {
        ImageView imageButton = new ImageView(context);
        imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
        imageButton.setImageResource(R.drawable.iv_play_start);
        return imageButton;
    }

    public void clearVideos() {
        videos.clear();
    }

    /**
     * Returns the live list, so a caller that changes it also changes the widget's record.
     */
    public ArrayList<AppraisalVideoBean> getVideos() {
        return videos;
    }

    public void setVideos(List<AppraisalVideoBean> videoBeans) {
        // Null or empty input hides the whole widget and keeps the previous list and images.
        if (videoBeans == null || videoBeans.size() == 0) {
            setVisibility(GONE);
            return;
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // Clearing first keeps the list at a single entry across calls.
        videos.clear();
        videos.add(videoBeans.get(0));
        AppraisalVideoBean videoBean = videoBeans.get(0);
        // Prefers the M entry of the covers object and falls back to the plain cover field when
        // covers is null.
        String coverUrl = videoBean.getCovers() != null ? videoBean.getCovers().getM() : videoBean.getCover();
        // A non-null value not starting with http is read as a local file path and turned into a
        // file URI; http values and null go through the string overload.
        if (coverUrl != null && !coverUrl.startsWith("http")) {
            coverView.setImageURI(Uri.fromFile(new File(coverUrl)));
        } else {
            coverView.setImageURI(coverUrl);
        }
        if (videoBean.getDuration() > 0) {
            durationView.setText(TimeUtils.formatDuration(videoBean.getDuration()));
            durationView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
            // between videos.
            durationView.setVisibility(INVISIBLE);
        }

        if (videoBean.getWidth() > 0 && videoBean.getHeight() > 0) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(this);
            // Clearing drops the previous cover rules, such as a portrait fixed width or a missing
            // end link, before new ones are applied; a bean lacking dimensions skips this block
            // and leaves the last layout in place.
            constraintSet.clear(R.id.video_cover);
            applyCoverConstraints(constraintSet, videoBean);
            constraintSet.applyTo(this);
        }
    }
}
