/*
 * Shows up to three square thumbnails in a row from a list of appraisal images, with a label
 * giving the total number of pictures. The constructor adds three rounded drawee views and the
 * count label as children with zero-size layout params. setImages loads the first three sources,
 * each either a URI string from the image bean or a local file path, then calls layoutByCount.
 * layoutByCount builds a ConstraintSet for that count and applies it to the widget. Each thumbnail
 * has its own click listener that drops repeated taps within one second and passes its fixed
 * position to the callback registered through setOnClickEventListener.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ixrorel.basic.utils.UIUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.bean.CoverBean;
import com.zendemex.health.R;
import com.zendemex.health.bean.AppraisalImageBean;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import java.io.File;
import java.util.List;

/**
 * 三张图片
 */
public class Display3PictureWidget extends ConstraintLayout {

    /**
     * 点击事件接口
     */
    public interface OnThreePictureClickListener {

        /**
         * position is the index, 0 to 2, of the tapped thumbnail, fixed when the constructor
         * creates its listener.
         */
        void onItemClick(View v, int position);

    }

    /**
     * Sized for nine, but the constructor fills only indices 0 to 2 and setImages never goes past
     * index 2, because it clamps the count to three.
     */
    public SimpleDraweeView[] pictureViews = new SimpleDraweeView[9];
    /**
     * One receiver for taps on every thumbnail; while it is null, accepted taps are only tracked
     * and not forwarded.
     */
    public OnThreePictureClickListener clickListener;
    /**
     * Used as the margin on both sides of each chain link, so neighbouring thumbnails end up two
     * spacings apart.
     */
    public int spacing;

    /**
     * Label offsets: its start sits moreStartMargin plus spacing past the second image's end, and
     * its top sits moreTopMargin below the widget's top, which places it inside the third image's
     * column.
     */
    public int moreStartMargin, moreTopMargin;

    /**
     * Shows the total picture count; it is visible only when layoutByCount gets a count of 3 or
     * more.
     */
    public TextView countView;

    public Display3PictureWidget(@NonNull Context context) {
        this(context, null);
    }

    public Display3PictureWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Display3PictureWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = UIUtils.dp2px(context, 2.5f);

        moreStartMargin = UIUtils.dp2px(context, 68);
        moreTopMargin = UIUtils.dp2px(context, 80);

        // The ConstraintSet finds children by id, so these ids must match the ones layoutByCount
        // constrains.
        int[] pictureIds = new int[]{
                R.id.iv_1, R.id.iv_2, R.id.iv_3
        };
        for (int i = 0; i < 3; i++) {
            pictureViews[i] = createImageView(getContext());
            pictureViews[i].setId(pictureIds[i]);
            pictureViews[i].setOnClickListener(new ThreePictureClickListener(i));
            // A width and height of 0 mean match-constraint, which lets the chain weights and the
            // 1:1 ratio set the size.
            addView(pictureViews[i], new LayoutParams(0, 0));
        }
        countView = createCountView(context);
        countView.setId(R.id.tv_img_more);
        addView(countView, new LayoutParams(0, 0));
    }

    /**
     * Sets only the label's look; its position and visibility come from layoutByCount.
     */
    private TextView createCountView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(13);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.shape_color_334054_a69_r4);
        return textView;
    }

    /**
     * Each thumbnail crops its image to fill its box, shows the placeholder colour until the image
     * loads, rounds its corners by UIUtils.dip2px(6) and skips the fade-in.
     */
    private SimpleDraweeView createImageView(Context context) {
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setFadeDuration(0)
                .setPlaceholderImage(R.color.default_image)
                .setRoundingParams(RoundingParams.fromCornersRadius(UIUtils.dip2px(context, 6.0f)))
                .build();
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.setHierarchy(hierarchy);
        return imageView;
    }

    /**
     * A null or empty list hides the whole widget and returns before any view is touched, so
     * images loaded earlier stay set but unseen.
     */
    public void setImages(List<AppraisalImageBean> pictures) {
        if (pictures == null || pictures.size() == 0) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        int bound = pictures.size();
        // The text uses the full list size before clamping: five pictures show "5图" while only
        // three thumbnails load.
        countView.setText(bound + "图");
        // 只取前三张图片
        if (bound > 3) {
            bound = 3;
        }
        for (int i = 0; i < bound; i++) {
            // An entry with an image bean loads the string from getM(); an entry without one is
            // read as a local file path from getSource().
            CoverBean imageBean = pictures.get(i).getImage();
            if (imageBean != null) {
                pictureViews[i].setImageURI(imageBean.getM());
            } else {
                pictureViews[i].setImageURI(Uri.fromFile(new File(pictures.get(i).getSource())));
            }
        }
        // bound is always 1 to 3 here, so the default branch of layoutByCount is not reached from
        // this call.
        layoutByCount(bound);
    }

    /**
     * All three images are set VISIBLE and chained horizontally with equal weights and a 1:1
     * ratio, so each one is a square a third of the width; the switch then hides whatever the
     * count does not need.
     */
    private void layoutByCount(int count) {
        ConstraintSet constraintSet = new ConstraintSet();
        // 第一张图
        constraintSet.setVisibility(R.id.iv_1, VISIBLE);
        constraintSet.setDimensionRatio(R.id.iv_1, "1:1");
        constraintSet.setHorizontalWeight(R.id.iv_1, 100f);
        constraintSet.connect(R.id.iv_1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(R.id.iv_1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        // Linking iv_1's end to iv_2's start and iv_2's start back to iv_1's end ties the views
        // both ways, which is what turns the three views into a chain.
        constraintSet.connect(R.id.iv_1, ConstraintSet.END, R.id.iv_2, ConstraintSet.START, spacing);
        constraintSet.connect(R.id.iv_1, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        // 第二张图
        constraintSet.setVisibility(R.id.iv_2, VISIBLE);
        constraintSet.setDimensionRatio(R.id.iv_2, "1:1");
        constraintSet.setHorizontalWeight(R.id.iv_2, 100f);
        constraintSet.connect(R.id.iv_2, ConstraintSet.START, R.id.iv_1, ConstraintSet.END, spacing);
        constraintSet.connect(R.id.iv_2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.iv_2, ConstraintSet.END, R.id.iv_3, ConstraintSet.START, spacing);
        constraintSet.connect(R.id.iv_2, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        // 第三张图
        constraintSet.setVisibility(R.id.iv_3, VISIBLE);
        constraintSet.setDimensionRatio(R.id.iv_3, "1:1");
        constraintSet.setHorizontalWeight(R.id.iv_3, 100f);
        constraintSet.connect(R.id.iv_3, ConstraintSet.START, R.id.iv_2, ConstraintSet.END, spacing);
        constraintSet.connect(R.id.iv_3, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.iv_3, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.connect(R.id.iv_3, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        // Unused slots become INVISIBLE, not GONE, so they keep their share of the chain; with one
        // picture, the single thumbnail still fills only the left third.
        switch (count) {
            case 1:
                // 隐藏图2、图3
                constraintSet.setVisibility(R.id.iv_2, INVISIBLE);
                constraintSet.setVisibility(R.id.iv_3, INVISIBLE);
                constraintSet.setVisibility(R.id.tv_img_more, INVISIBLE);
                break;
            case 2:
                constraintSet.setVisibility(R.id.iv_3, INVISIBLE);
                constraintSet.setVisibility(R.id.tv_img_more, INVISIBLE);
                break;
            // Count 3 and any other value show the label. Since setImages passes 3 for any longer
            // list, the label appears whenever there are at least three pictures.
            case 3:
            default:
                constraintSet.setVisibility(R.id.tv_img_more, VISIBLE);
                // The label's end and bottom reach the parent edges, so it fills the third
                // column's area below moreTopMargin.
                constraintSet.connect(R.id.tv_img_more, ConstraintSet.START, R.id.iv_2, ConstraintSet.END, spacing + moreStartMargin);
                constraintSet.connect(R.id.tv_img_more, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, moreTopMargin);
                constraintSet.connect(R.id.tv_img_more, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
                constraintSet.connect(R.id.tv_img_more, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        }
        constraintSet.applyTo(Display3PictureWidget.this);
    }

    public void setOnClickEventListener(OnThreePictureClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Keeps one thumbnail's fixed index and its own last accepted click time, so the one-second
     * throttle applies to each image separately.
     */
    public class ThreePictureClickListener implements OnClickListener {

        public int position;

        public long lastClickTime;

        public ThreePictureClickListener(int position) {
            this.position = position;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            /*
             * 双击判定
             */
            long currentClickTime = System.currentTimeMillis();
            // lastClickTime starts at 0, so the first tap always passes. After a tap accepted at 0
            // ms, a tap at 600 ms is dropped and one at 1100 ms passes. A dropped tap leaves
            // lastClickTime unchanged.
            if (currentClickTime - lastClickTime < 1000) {
                // A dropped tap is still reported to the analytics tracker before returning.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            lastClickTime = currentClickTime;
            if (clickListener != null) {
                clickListener.onItemClick(v, position);
            }
            // Tracking runs after the callback, and also when no callback is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
