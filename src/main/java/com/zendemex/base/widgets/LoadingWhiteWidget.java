/*
 * Shows a spinning loading icon built from R.drawable.icon_refresh_loading in a centered,
 * full-width ImageView whose height comes from UIUtils.dp2px(context, 30). The rotation from
 * R.anim.anim_loading is tied to visibility and window attachment. It starts on VISIBLE or on
 * reattach while visible, and stops on any other visibility, on detach and on clearAnimation.
 * animateVisibility wraps a fade around those changes.
 */
package com.zendemex.base.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.anim.AnimUtil;
import com.ixrorel.basic.anim.AnimatorListener;
import com.ixrorel.basic.utils.UIUtils;
import com.zendemex.base.R;

/**
 * 白色加载动画
 */
public class LoadingWhiteWidget extends FrameLayout {

    public ImageView imageView;
    public Animation spinAnimation;
    public int loadingState = 0;

    public LoadingWhiteWidget(@NonNull Context context) {
        this(context, null, 0);
    }

    public LoadingWhiteWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingWhiteWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon_refresh_loading);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtils.dp2px(context, 30));
        params.gravity = Gravity.CENTER;
        addView(imageView, params);
        // A single Animation object serves every later restart.
        spinAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
        // 开启动画
        imageView.startAnimation(spinAnimation);
    }

    public void animateVisibility(boolean visibility) {
        ObjectAnimator alpha;
        if (visibility) {
            // Visibility flips at the start of the fade-in, so the icon is seen fading in and
            // spinning.
            alpha = AnimUtil.alpha(this, 250, 0, 1);
            alpha.addListener(new AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    setVisibility(VISIBLE);
                }
            });
        } else {
            // INVISIBLE is applied only when the fade-out ends, and the frame keeps its layout
            // space.
            alpha = AnimUtil.alpha(this, 250, 1, 0);
            alpha.addListener(new AnimatorListener() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(INVISIBLE);
                }
            });
        }
        alpha.start();
    }

    // 销毁时需要移除动画
    @Override
    public void clearAnimation() {
        // The spin belongs to imageView, so clearing only this frame would leave it running.
        imageView.clearAnimation();
        super.clearAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cleared the spin, so it is restarted here when the widget is visible.
        if (getVisibility() == VISIBLE) {
            imageView.startAnimation(spinAnimation);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        imageView.clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        // An unchanged value returns early so the current spin is not restarted.
        if (visibility == getVisibility()) {
            return;
        }
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            imageView.startAnimation(spinAnimation);
        } else {
            imageView.clearAnimation();
        }
    }
}
