/*
 * Holds a centered Lottie view that loops anim/loading.json, with its images taken from the images
 * assets folder. Playback follows setVisibility: VISIBLE plays and any other value pauses.
 * Detaching or clearAnimation cancels it, and after that only a later setVisibility(VISIBLE)
 * starts it again.
 */
package com.zendemex.base.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.ixrorel.basic.utils.UIUtils;

public class LoadingWidget extends FrameLayout {
    public LottieAnimationView lottieView;

    public LoadingWidget(@NonNull Context context) {
        super(context);
        initLottie(context);
    }

    public LoadingWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLottie(context);
    }

    public LoadingWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLottie(context);
    }

    private void initLottie(Context context) {
        lottieView = new LottieAnimationView(context);
        lottieView.setImageAssetsFolder("images");
        lottieView.setAnimation("anim/loading.json");
        // Loops until paused or cancelled; playback begins in the constructor.
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        lottieView.playAnimation();
        // The Lottie view gets a fixed box from UIUtils.dp2px with 120 and 50.
        LayoutParams params = new LayoutParams(UIUtils.dp2px(context, 120), UIUtils.dp2px(context, 50));
        params.gravity = Gravity.CENTER;
        addView(lottieView, params);
    }

    @Override
    public void clearAnimation() {
        lottieView.cancelAnimation();
        lottieView.clearAnimation();
        super.clearAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        lottieView.cancelAnimation();
        lottieView.clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        // Every call reaches the Lottie view, even when the visibility value is unchanged.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            lottieView.playAnimation();
        } else {
            lottieView.pauseAnimation();
        }
    }
}
