/*
 * Shows a post's images in a ConvenientBanner carousel, sized by one aspect ratio chosen from the
 * image dimensions. A FrameLayout placed over the banner with the same constraints holds heart
 * images that appear on a double tap. Each bound page gets its own PictureTouchListener, which
 * waits 300 ms after a tap: a second tap in that window cancels the single click and plays the
 * heart animation. Without a second tap, onPictureClick fires with the banner's current item.
 * setImages must be called before anything shows, and canPraise decides whether double taps are
 * detected.
 */
package com.zendemex.health.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.ixrorel.basic.utils.ArrayUtil;
import com.ixrorel.basic.utils.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.health.R;
import com.zendemex.health.bean.AppraisalImageBean;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.facebook.drawee.drawable.ScalingUtils;

import app.listener2.ViewListener;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class GroupNewsDetailsPicturesWidget extends ConstraintLayout {

    /**
     * onViewClick, inherited from ViewListener, is the double-tap signal (called with null);
     * onPictureClick is the single-tap signal.
     */
    public interface OnPictureClickListener extends ViewListener {

        void onPictureClick(View view, int position);
    }

    /**
     * Tells single taps from double taps on one page image using the last two tap-up times.
     */
    public class PictureTouchListener implements OnTouchListener {

        public static final int SINGLE_TAP_MSG = 1;
        public float downX, downY;
        public long previousUpTime = 0;
        public long lastUpTime = 0;
        public View view;
        @SuppressLint("HandlerLeak")
        public Handler handler = new Handler(msg -> {
            if (msg.what == SINGLE_TAP_MSG && listener != null) {
                listener.onPictureClick(view, banner.getCurrentItem());
            }
            return true;
        });

        public PictureTouchListener(View view) {
            this.view = view;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Returning true claims the gesture so the matching ACTION_UP reaches this
                // listener.
                case MotionEvent.ACTION_DOWN:
                    this.downX = event.getX();
                    this.downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    // A release within 10 px of the press on both axes counts as a tap; larger
                    // moves such as swipes are ignored here.
                    if (Math.abs(event.getX() - this.downX) < 10 && Math.abs(event.getY() - this.downY) < 10) {
                        this.previousUpTime = this.lastUpTime;
                        this.lastUpTime = System.currentTimeMillis();
                        // Example: taps released at 1000 ms and 1200 ms give a gap of 200, so the
                        // pending single tap queued at 1000 is removed and the heart shows. Both
                        // times are reset so a third quick tap starts a new pair.
                        if (canPraise && this.lastUpTime - this.previousUpTime < 300) {
                            this.lastUpTime = 0;
                            this.previousUpTime = 0;
                            handler.removeMessages(SINGLE_TAP_MSG);
                            showPraiseAnimation(downX, downY);
                        } else {
                            // Delays the single tap so a following second tap can still cancel it.
                            handler.sendEmptyMessageDelayed(SINGLE_TAP_MSG, 300);
                        }
                    }
                default:
                    break;
            }
            // Reached after ACTION_UP falls through to default, and for every other action.
            return false;
        }
    }


    public ConvenientBanner<AppraisalImageBean> banner;

    public FrameLayout container;
    public OnPictureClickListener listener;
    /**
     * When false, no tap counts as a double tap, so each tap schedules its own single-tap message.
     */
    public boolean canPraise = true;


    public GroupNewsDetailsPicturesWidget(@NonNull Context context) {
        this(context, null);
    }

    public GroupNewsDetailsPicturesWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Banner and overlay are added in code with fixed ids that setImages later constrains; the
     * overlay is added second, so it draws above the banner.
     */
    public GroupNewsDetailsPicturesWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        banner = new ConvenientBanner<>(getContext());
        banner.setId(R.id.images);
        addView(banner);

        container = new FrameLayout(context);
        container.setId(R.id.layout_second);
        addView(container);

    }

    /**
     * Each banner page inflates the pictures item layout and binds it through an ImageHolder.
     */
    public CBViewHolderCreator holderFactory = new CBViewHolderCreator() {
        @Override
        public int getLayoutId() {
            return R.layout.widget_group_news_details_pictures;
        }

        @Override
        public Holder createHolder(View view) {
            return new ImageHolder(view);
        }
    };

    /**
     * A null or empty list returns at once and leaves visibility, layout and pages as they were.
     */
    public void setImages(List<AppraisalImageBean> images) {
        if (ArrayUtil.isEmpty(images)) {
            return;
        }

        setVisibility(VISIBLE);
        // 设置图片显示比例
        float maxProportion = 4F;
        String ratio = "4:1";
        // Keeps the narrowest width:height among images, capped at 4:1, and switches to 3:4 once
        // any image is narrower than 0.75. Example: 1200x800 (1.5) then 1000x1000 (1.0) gives
        // "1000:1000"; a 600x1000 image (0.6) gives "3:4". Images with a zero side are skipped, so
        // if all are skipped the ratio stays "4:1".
        for (AppraisalImageBean image : images) {
            if (image.getWidth() == 0 || image.getHeight() == 0) {
                continue;
            }
            float proportion = (float) image.getWidth() / image.getHeight();
            if (proportion < 3F / 4) {
                ratio = "3:4";
                break;
            }
            if (proportion < maxProportion) {
                maxProportion = proportion;
                ratio = String.format(Locale.CHINA, "%d:%d", image.getWidth(), image.getHeight());
            }
        }
        // 设置显示比例
        ConstraintSet constraintSet = new ConstraintSet();
        // Zero means match constraints, so with all four edges tied to the parent the height comes
        // from the width through the ratio.
        constraintSet.constrainWidth(R.id.images, 0);
        constraintSet.constrainHeight(R.id.images, 0);
        constraintSet.setDimensionRatio(R.id.images, ratio);
        constraintSet.connect(R.id.images, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(R.id.images, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.images, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.connect(R.id.images, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        //second
        constraintSet.constrainWidth(R.id.layout_second, 0);
        constraintSet.constrainHeight(R.id.layout_second, 0);
        constraintSet.setDimensionRatio(R.id.layout_second, ratio);
        constraintSet.connect(R.id.layout_second, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(R.id.layout_second, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.layout_second, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.connect(R.id.layout_second, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        constraintSet.applyTo(this);


        banner.setPages(holderFactory, images);
        // A single image hides the indicator dots; more than one turns on looping and centered
        // dots.
        if (images.size() == 1)
            banner.setPointViewVisible(false);
        else {
            banner.setCanLoop(true);
            banner.setPageIndicator(new int[]{R.drawable.icon_page_indicator_n, R.drawable.icon_page_indicator_s});
            banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        }
    }


    public class ImageHolder extends Holder<AppraisalImageBean> {

        public SimpleDraweeView image;

        public ImageHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View view) {
            image = view.findViewById(R.id.cover_iv);

        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void updateUI(AppraisalImageBean object) {
            // Portrait images are cropped to fill the page; square and landscape images fit whole
            // inside it.
            if (object.getHeight() > object.getWidth()) {
                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            } else {
                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            }
            image.setImageURI(object.getImage().getB());
            // A new listener is set on every bind, so each bind starts with fresh tap timing.
            image.setOnTouchListener(new PictureTouchListener(image));
        }
    }


    public void setOnPictureClickListener(OnPictureClickListener listener) {
        this.listener = listener;
    }

    /**
     * First tells the listener about the double tap, then shows a heart at the tap point that
     * removes itself when the animation ends.
     */
    private void showPraiseAnimation(float x, float y) {
        if (listener != null) {
            listener.onViewClick(null);
        }

        ImageView view = new ImageView(getContext());
        view.setId(R.id.iv_praise_double);
        view.setImageResource(R.drawable.icon_index_praise_4_double);
        // nextInt(60) yields 0 to 59, so the tilt is between -29 and 30 degrees.
        view.setRotation(30 - (new Random()).nextInt(60));
        view.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UIUtils.dp2px(getContext(), 128), UIUtils.dp2px(getContext(), 128));
        // Subtracting half of the 128 dp size centers the heart on the tap. The tap point comes
        // from the page image's own coordinates, which match the overlay because both share the
        // banner's bounds.
        layoutParams.leftMargin = (int) x - UIUtils.dp2px(getContext(), 128) / 2;
        layoutParams.topMargin = (int) y - UIUtils.dp2px(getContext(), 128) / 2;
        layoutParams.bottomMargin = UIUtils.dp2px(getContext(), 70);
        container.addView(view, layoutParams);
        // 开始动画
        Animator animator = AnimatorInflater.loadAnimator(getContext(), R.anim.anim_index_praise);
        animator.setTarget(view);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view on end keeps repeated double taps from piling up hearts in the
                // overlay.
                container.removeView(view);
            }
        });
        animator.start();
    }

    public void setCanPraise(boolean canPraise) {
        this.canPraise = canPraise;
    }
}
