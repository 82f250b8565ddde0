/*
 * Shows one image sized from its pixel dimensions, inside a layout that also holds nine rounded
 * drawee views and methods that arrange them in grids of two, three, four and up to nine. The
 * constructor adds all nine children with ids iv_1 to iv_9 and zero-size layout params, so each
 * layout method only has to build a new ConstraintSet and apply it. setImages loads the first view
 * and parses a "width*height" string. applyImageRatio then fixes one side of that view to a
 * maximum length, derives the other from a clamped aspect ratio and hides views two to nine. Each
 * view's own listener drops taps within one second of its last accepted one and reports the view's
 * index to the registered click callback.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ixrorel.basic.utils.UIUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.health.R;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import java.io.File;
import java.util.Locale;

public class DisplayMultiPictureWidget extends ConstraintLayout {

    /**
     * The constructor fills all nine slots, with index i holding the view whose id is iv_(i+1).
     */
    public SimpleDraweeView[] pictureViews = new SimpleDraweeView[9];
    /**
     * Receives taps from all nine views; while it is null, accepted taps are only tracked.
     */
    public OnMultiPictureClickListener clickListener;
    /**
     * Set through setOnClickLongEventListener; the constructor attaches only click listeners to
     * the views.
     */
    public OnMultiPictureLongClickListener longClickListener;
    /**
     * Per-side margin in the chains, so two neighbours end up 2 × spacing apart; grid rows use the
     * same 2 × spacing as their top margin, so gaps match in both directions.
     */
    public int spacing;

    public DisplayMultiPictureWidget(@NonNull Context context) {
        this(context, null);
    }

    public DisplayMultiPictureWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisplayMultiPictureWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = UIUtils.dp2px(context, 2.5f);

        // The order maps array index to grid cell in layoutByCount: indices 0 to 2 form the first
        // row, 3 to 5 the second and 6 to 8 the third.
        int[] pictureIds = new int[]{
                R.id.iv_1, R.id.iv_2, R.id.iv_3,
                R.id.iv_4, R.id.iv_5, R.id.iv_6,
                R.id.iv_7, R.id.iv_8, R.id.iv_9
        };
        for (int i = 0; i < 9; i++) {
            pictureViews[i] = createPictureView(getContext());
            pictureViews[i].setId(pictureIds[i]);
            pictureViews[i].setOnClickListener(new MultiPictureClickListener(i));
            // Zero size means match-constraint, so each layout method's ratios, weights and fixed
            // sizes decide the real size.
            addView(pictureViews[i], new LayoutParams(0, 0));
        }
    }

    /**
     * Each view crops its image to fill its box, shows the placeholder colour until the image
     * loads, rounds its corners by UIUtils.dip2px(6) and has no fade-in.
     */
    private SimpleDraweeView createPictureView(Context context) {
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setFadeDuration(0)
                .setPlaceholderImage(R.color.white)
                .setRoundingParams(RoundingParams.fromCornersRadius(UIUtils.dip2px(context, 6.0f)))
                .build();
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.setHierarchy(hierarchy);
        return imageView;
    }

    /**
     * size must look like "width*height". Once size is non-null, imageUrl must be non-null,
     * because contains is called on it.
     */
    public void setImages(String imageUrl, String size) {
        if (size == null) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        // A string containing "http" anywhere is loaded as a URI string; anything else is wrapped
        // as a local file path.
        if (imageUrl.contains("http")) {
            pictureViews[0].setImageURI(imageUrl);
        } else {
            pictureViews[0].setImageURI(Uri.fromFile(new File(imageUrl)));
        }
        try {
            // A size without '*' counts as unknown dimensions, which applyImageRatio turns into
            // the default 4:3 box.
            if (!size.contains("*")) {
                applyImageRatio(0,0);
            } else {
                // '*' is a regex metacharacter, hence the escape. Each side is parsed as a double
                // and truncated, so "1080.6*720" gives 1080 and 720.
                String[] imageSize = size.split("\\*");
                applyImageRatio(Double.valueOf(imageSize[0]).intValue(), Double.valueOf(imageSize[1]).intValue());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setOnClickLongEventListener(OnMultiPictureLongClickListener onMultiPictureLongClickListener){
        longClickListener = onMultiPictureLongClickListener;
    }

    /**
     * 应用尺寸
     *
     * @param width  宽
     * @param height 高
     */
    private void applyImageRatio(int width, int height) {
        // The set starts empty and is applied to the whole widget at the end, so only the first
        // view gets size and position constraints here.
        ConstraintSet constraintSet = new ConstraintSet();

        // maxLength goes through UIUtils.dp2px before each use. minLength / maxLength = 150 / 200
        // = 0.75, the narrowest portrait ratio kept as is.
        int maxLength = 200;
        float minLength = maxLength * 0.75f;

        constraintSet.setVisibility(R.id.iv_1, VISIBLE);
        // Unknown size: the width is fixed to the maximum and a height of 0 is match-constraint,
        // so the 4:3 ratio makes the height three quarters of the width.
        if (width == 0 || height == 0) {
            constraintSet.setDimensionRatio(R.id.iv_1, "4:3");
            constraintSet.constrainWidth(R.id.iv_1, UIUtils.dp2px(getContext(), maxLength));
            constraintSet.constrainHeight(R.id.iv_1, 0);
        } else {
            if (width >= height) {
                String ratio;
                // 横宽大于竖高，以横宽为满
                // 判断宽度是否大于最大宽度
                if ((float) width / height > 1.33) {
                    ratio = "4:3";
                } else {
                    ratio = String.format(Locale.CHINA, "%d:%d", width, height);
                }
                constraintSet.setDimensionRatio(R.id.iv_1, ratio);

                // In this branch the width always takes the maximum, and the height is derived
                // from the chosen ratio below.
                constraintSet.constrainWidth(R.id.iv_1, UIUtils.dp2px(getContext(), maxLength));
                String[] imageSize = ratio.split(":");
                if (imageSize.length == 2) {
                    float radio = Float.parseFloat(imageSize[0]) / Float.parseFloat(imageSize[1]);
                    // For example, "4:3" gives radio 1.333, so the height is the maximum / 1.333,
                    // three quarters of the width. Both sides are now fixed, so the dimension
                    // ratio set above does not drive the size.
                    constraintSet.constrainHeight(R.id.iv_1, (int) (UIUtils.dp2px(getContext(), maxLength) / radio));
                } else {
                    constraintSet.constrainHeight(R.id.iv_1, 0);
                }
            } else {
                String ratio;
                // 横宽小于竖高，以竖高为满
                // 判断高度是否大于最大高度
                if ((float) width / height < (minLength / maxLength)) {
                    ratio = "3:4";
                } else {
                    ratio = String.format(Locale.CHINA, "%d:%d", width, height);
                }
                constraintSet.setDimensionRatio(R.id.iv_1, ratio);

                String[] imageSize = ratio.split(":");
                if (imageSize.length == 2) {
                    float radio = Float.parseFloat(imageSize[0]) / Float.parseFloat(imageSize[1]);
                    // The width is the maximum scaled by the ratio, so "3:4" gives 0.75 × the
                    // maximum, while the height below takes the full maximum.
                    constraintSet.constrainWidth(R.id.iv_1, (int) (UIUtils.dp2px(getContext(), maxLength) * radio));
                } else {
                    constraintSet.constrainWidth(R.id.iv_1, 0);
                }

                constraintSet.constrainHeight(R.id.iv_1, UIUtils.dp2px(getContext(), maxLength));
            }
        }

        // Only start, top and bottom are tied to the parent, so the image sits at the start edge
        // rather than being centred horizontally.
        constraintSet.connect(R.id.iv_1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(R.id.iv_1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.iv_1, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        // Views two to nine are GONE, so they take no space and only the first image shows.
        constraintSet.setVisibility(R.id.iv_2, GONE);
        constraintSet.setVisibility(R.id.iv_3, GONE);
        constraintSet.setVisibility(R.id.iv_4, GONE);
        constraintSet.setVisibility(R.id.iv_5, GONE);
        constraintSet.setVisibility(R.id.iv_6, GONE);
        constraintSet.setVisibility(R.id.iv_7, GONE);
        constraintSet.setVisibility(R.id.iv_8, GONE);
        constraintSet.setVisibility(R.id.iv_9, GONE);

        constraintSet.applyTo(DisplayMultiPictureWidget.this);
    }

    /**
     * Places two equal squares in a chain across the full width, each half the width minus the 2 ×
     * spacing gap; views three to nine are set INVISIBLE.
     */
    private void layoutTwoImages() {
        ConstraintSet constraintSet = new ConstraintSet();
        // 第一张图
        constraintSet.setVisibility(R.id.iv_1, VISIBLE);
        constraintSet.setDimensionRatio(R.id.iv_1, "1:1");
        constraintSet.setHorizontalWeight(R.id.iv_1, 100f);
        constraintSet.connect(R.id.iv_1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(R.id.iv_1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.iv_1, ConstraintSet.END, R.id.iv_2, ConstraintSet.START, spacing);
        constraintSet.connect(R.id.iv_1, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        // 第二张图
        constraintSet.setVisibility(R.id.iv_2, VISIBLE);
        constraintSet.setDimensionRatio(R.id.iv_2, "1:1");
        constraintSet.setHorizontalWeight(R.id.iv_2, 100f);
        constraintSet.connect(R.id.iv_2, ConstraintSet.START, R.id.iv_1, ConstraintSet.END, spacing);
        constraintSet.connect(R.id.iv_2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.iv_2, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.connect(R.id.iv_2, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        // 第三张图
        constraintSet.setVisibility(R.id.iv_3, INVISIBLE);
        constraintSet.setVisibility(R.id.iv_4, INVISIBLE);
        constraintSet.setVisibility(R.id.iv_5, INVISIBLE);
        constraintSet.setVisibility(R.id.iv_6, INVISIBLE);
        constraintSet.setVisibility(R.id.iv_7, INVISIBLE);
        constraintSet.setVisibility(R.id.iv_8, INVISIBLE);
        constraintSet.setVisibility(R.id.iv_9, INVISIBLE);

        constraintSet.applyTo(DisplayMultiPictureWidget.this);
    }

    /**
     * Three in a row is layoutByCount's first row with no rows beneath it.
     */
    private void layoutThreeImages() {
        layoutByCount(3);
    }

    /**
     * Lays four images as a 2×2 block in the left two thirds of the width, so each cell has the
     * size of a cell in the three-column grid.
     */
    private void layoutFourImages() {
        ConstraintSet constraintSet = new ConstraintSet();
        // 第一张图
        constraintSet.setVisibility(R.id.iv_1, VISIBLE);
        constraintSet.setDimensionRatio(R.id.iv_1, "1:1");
        constraintSet.setHorizontalWeight(R.id.iv_1, 100f);
        constraintSet.connect(R.id.iv_1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(R.id.iv_1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.iv_1, ConstraintSet.END, R.id.iv_2, ConstraintSet.START, spacing);

        // 第二张图
        constraintSet.setVisibility(R.id.iv_2, VISIBLE);
        constraintSet.setDimensionRatio(R.id.iv_2, "1:1");
        constraintSet.setHorizontalWeight(R.id.iv_2, 100f);
        constraintSet.connect(R.id.iv_2, ConstraintSet.START, R.id.iv_1, ConstraintSet.END, spacing);
        constraintSet.connect(R.id.iv_2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        // iv_9 joins the top row as a hidden third chain member. INVISIBLE keeps its third of the
        // width, so iv_1 and iv_2 stay one third wide instead of splitting the row in half.
        constraintSet.connect(R.id.iv_2, ConstraintSet.END, R.id.iv_9, ConstraintSet.START, spacing);

        constraintSet.setVisibility(R.id.iv_9, INVISIBLE);
        constraintSet.setDimensionRatio(R.id.iv_9, "1:1");
        constraintSet.setHorizontalWeight(R.id.iv_9, 100f);
        constraintSet.connect(R.id.iv_9, ConstraintSet.START, R.id.iv_2, ConstraintSet.END, spacing);
        constraintSet.connect(R.id.iv_9, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.iv_9, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);

        // 第三张图
        constraintSet.setVisibility(R.id.iv_3, VISIBLE);
        constraintSet.setDimensionRatio(R.id.iv_3, "1:1");
        // Second-row cells copy the start and end of the cell above, so iv_3 (pictureViews[2]) is
        // exactly as wide as iv_1 and the 1:1 ratio makes it square. The top margin of spacing * 2
        // equals the horizontal gap.
        constraintSet.connect(R.id.iv_3, ConstraintSet.START, R.id.iv_1, ConstraintSet.START, 0);
        constraintSet.connect(R.id.iv_3, ConstraintSet.TOP, R.id.iv_1, ConstraintSet.BOTTOM, spacing * 2);
        constraintSet.connect(R.id.iv_3, ConstraintSet.END, R.id.iv_1, ConstraintSet.END, 0);
        // Only the second row is tied to the parent's bottom; the top row has no bottom link, so
        // the parent's bottom edge follows the second row.
        constraintSet.connect(R.id.iv_3, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        // 第四张图
        constraintSet.setVisibility(R.id.iv_4, VISIBLE);
        constraintSet.setDimensionRatio(R.id.iv_4, "1:1");
        constraintSet.connect(R.id.iv_4, ConstraintSet.START, R.id.iv_2, ConstraintSet.START, 0);
        constraintSet.connect(R.id.iv_4, ConstraintSet.TOP, R.id.iv_2, ConstraintSet.BOTTOM, spacing * 2);
        constraintSet.connect(R.id.iv_4, ConstraintSet.END, R.id.iv_2, ConstraintSet.END, 0);
        constraintSet.connect(R.id.iv_4, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        // 不显示图片
        constraintSet.setVisibility(R.id.iv_5, GONE);
        constraintSet.setVisibility(R.id.iv_6, GONE);
        constraintSet.setVisibility(R.id.iv_7, GONE);
        constraintSet.setVisibility(R.id.iv_8, GONE);

        constraintSet.applyTo(DisplayMultiPictureWidget.this);
    }

    /**
     * Lays count images row by row in a three-column grid of squares. The first row, iv_1 to iv_3,
     * is visible whatever count is; rows two and three add one cell for each picture beyond three,
     * and counts above nine behave like nine. Only the last occupied row is tied to the parent's
     * bottom.
     */
    private void layoutByCount(int count) {
        // The vertical gap between rows equals the 2 × spacing horizontal gap of the chain.
        int yOffset = spacing * 2;

        ConstraintSet constraintSet = new ConstraintSet();
        // 第一张图
        constraintSet.setVisibility(R.id.iv_1, VISIBLE);
        constraintSet.setDimensionRatio(R.id.iv_1, "1:1");
        constraintSet.setHorizontalWeight(R.id.iv_1, 100f);
        constraintSet.connect(R.id.iv_1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(R.id.iv_1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.iv_1, ConstraintSet.END, R.id.iv_2, ConstraintSet.START, spacing);
        // The first row gets a bottom link only when it is the last row; for four or more
        // pictures, a lower row provides the link instead.
        if (count < 4) {
            constraintSet.connect(R.id.iv_1, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        }

        // 第二张图
        constraintSet.setVisibility(R.id.iv_2, VISIBLE);
        constraintSet.setDimensionRatio(R.id.iv_2, "1:1");
        constraintSet.setHorizontalWeight(R.id.iv_2, 100f);
        constraintSet.connect(R.id.iv_2, ConstraintSet.START, R.id.iv_1, ConstraintSet.END, spacing);
        constraintSet.connect(R.id.iv_2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.iv_2, ConstraintSet.END, R.id.iv_3, ConstraintSet.START, spacing);
        if (count < 4) {
            constraintSet.connect(R.id.iv_2, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        }

        // 第三张图
        constraintSet.setVisibility(R.id.iv_3, VISIBLE);
        constraintSet.setDimensionRatio(R.id.iv_3, "1:1");
        constraintSet.setHorizontalWeight(R.id.iv_3, 100f);
        constraintSet.connect(R.id.iv_3, ConstraintSet.START, R.id.iv_2, ConstraintSet.END, spacing);
        constraintSet.connect(R.id.iv_3, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.iv_3, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        if (count < 4) {
            constraintSet.connect(R.id.iv_3, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        }

        // With a count of 5, iv_4 and iv_5 fill the first two columns of row two and tie to the
        // parent's bottom, iv_6 to iv_9 are GONE, and the third cell of row two stays empty.
        if (count >= 4) {
            // 第四张图
            constraintSet.setVisibility(R.id.iv_4, VISIBLE);
            constraintSet.setDimensionRatio(R.id.iv_4, "1:1");
            // Cells below the first row copy start and end from the cell above instead of forming
            // a chain, so their width equals that column's width.
            constraintSet.connect(R.id.iv_4, ConstraintSet.START, R.id.iv_1, ConstraintSet.START, 0);
            constraintSet.connect(R.id.iv_4, ConstraintSet.TOP, R.id.iv_1, ConstraintSet.BOTTOM, yOffset);
            constraintSet.connect(R.id.iv_4, ConstraintSet.END, R.id.iv_1, ConstraintSet.END, 0);
            // With seven or more pictures, row three provides the bottom link instead.
            if (count < 7) {
                constraintSet.connect(R.id.iv_4, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            }
        } else {
            constraintSet.setVisibility(R.id.iv_4, GONE);
        }

        if (count >= 5) {
            // 第5张图
            constraintSet.setVisibility(R.id.iv_5, VISIBLE);
            constraintSet.setDimensionRatio(R.id.iv_5, "1:1");
            constraintSet.connect(R.id.iv_5, ConstraintSet.START, R.id.iv_2, ConstraintSet.START, 0);
            constraintSet.connect(R.id.iv_5, ConstraintSet.TOP, R.id.iv_2, ConstraintSet.BOTTOM, yOffset);
            constraintSet.connect(R.id.iv_5, ConstraintSet.END, R.id.iv_2, ConstraintSet.END, 0);
            if (count < 7) {
                constraintSet.connect(R.id.iv_5, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            }
        } else {
            constraintSet.setVisibility(R.id.iv_5, GONE);
        }

        if (count >= 6) {
            // 第6张图
            constraintSet.setVisibility(R.id.iv_6, VISIBLE);
            constraintSet.setDimensionRatio(R.id.iv_6, "1:1");
            constraintSet.connect(R.id.iv_6, ConstraintSet.START, R.id.iv_3, ConstraintSet.START, 0);
            constraintSet.connect(R.id.iv_6, ConstraintSet.TOP, R.id.iv_3, ConstraintSet.BOTTOM, yOffset);
            constraintSet.connect(R.id.iv_6, ConstraintSet.END, R.id.iv_3, ConstraintSet.END, 0);
            if (count < 7) {
                constraintSet.connect(R.id.iv_6, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            }
        } else {
            constraintSet.setVisibility(R.id.iv_6, GONE);
        }

        if (count >= 7) {
            // 第7张图
            constraintSet.setVisibility(R.id.iv_7, VISIBLE);
            constraintSet.setDimensionRatio(R.id.iv_7, "1:1");
            constraintSet.connect(R.id.iv_7, ConstraintSet.START, R.id.iv_4, ConstraintSet.START, 0);
            constraintSet.connect(R.id.iv_7, ConstraintSet.TOP, R.id.iv_4, ConstraintSet.BOTTOM, yOffset);
            constraintSet.connect(R.id.iv_7, ConstraintSet.END, R.id.iv_4, ConstraintSet.END, 0);
            // Row-three cells always tie to the parent's bottom because no row follows them.
            constraintSet.connect(R.id.iv_7, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        } else {
            constraintSet.setVisibility(R.id.iv_7, GONE);
        }

        if (count >= 8) {
            // 第8张图
            constraintSet.setVisibility(R.id.iv_8, VISIBLE);
            constraintSet.setDimensionRatio(R.id.iv_8, "1:1");
            constraintSet.connect(R.id.iv_8, ConstraintSet.START, R.id.iv_5, ConstraintSet.START, 0);
            constraintSet.connect(R.id.iv_8, ConstraintSet.TOP, R.id.iv_5, ConstraintSet.BOTTOM, yOffset);
            constraintSet.connect(R.id.iv_8, ConstraintSet.END, R.id.iv_5, ConstraintSet.END, 0);
            constraintSet.connect(R.id.iv_8, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        } else {
            constraintSet.setVisibility(R.id.iv_8, GONE);
        }

        if (count >= 9) {
            // 第9张图
            constraintSet.setVisibility(R.id.iv_9, VISIBLE);
            constraintSet.setDimensionRatio(R.id.iv_9, "1:1");
            constraintSet.connect(R.id.iv_9, ConstraintSet.START, R.id.iv_6, ConstraintSet.START, 0);
            constraintSet.connect(R.id.iv_9, ConstraintSet.TOP, R.id.iv_6, ConstraintSet.BOTTOM, yOffset);
            constraintSet.connect(R.id.iv_9, ConstraintSet.END, R.id.iv_6, ConstraintSet.END, 0);
            constraintSet.connect(R.id.iv_9, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        } else {
            constraintSet.setVisibility(R.id.iv_9, GONE);
        }

        constraintSet.applyTo(DisplayMultiPictureWidget.this);
    }

    public void setOnClickEventListener(OnMultiPictureClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    /**
     * 点击接口
     */
    public interface OnMultiPictureClickListener {
        /**
         * 当点击时触发
         *
         * @param v        按下的组件
         * @param position 按下的图片位置
         */
        void onItemClick(View v, int position);
    }

    /**
     * The callback takes no arguments, so it cannot tell which picture was pressed.
     */
    public interface OnMultiPictureLongClickListener {
        /**
         * 当长按时触发
         */
        void onLongClick();
    }

    /**
     * 点击事件
     */
    public class MultiPictureClickListener implements OnClickListener {

        /**
         * position is the view's index, 0 to 8, fixed at construction and passed unchanged to
         * onItemClick.
         */
        public int position;

        /**
         * Time of this view's last accepted click. Each of the nine listeners keeps its own, so
         * taps on different images are not throttled against each other.
         */
        public long lastClickTime;

        public MultiPictureClickListener(int position) {
            this.position = position;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            /*
             * 双击判定
             */
            long currentClickTime = System.currentTimeMillis();
            // Taps under 1000 ms after the last accepted one are dropped but still tracked. A
            // dropped tap leaves lastClickTime unchanged, so with taps at 0, 700 and 1200 ms, the
            // third one passes.
            if (currentClickTime - lastClickTime < 1000) {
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
