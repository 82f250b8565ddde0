/*
 * Pull-to-refresh header that a refresh container drives through the ViewHolder callbacks. onDrag
 * slides the frame down and turns a centered loading icon with the drag, onStatusChanged starts or
 * stops the icon's spin, and passLine reports the trigger distance. Every constructor runs
 * initView, which sizes the trigger and icon from dp values and loads the animation once.
 */
package com.zendemex.base.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.refresh.ViewHolder;
import com.ixrorel.basic.utils.UIUtils;
import com.zendemex.base.R;

public class HeaderRefreshHolder extends FrameLayout implements ViewHolder {

    public int triggerHeight = 0;

    public Animation loadingAnimation;
    public ImageView loadingIcon;

    private void initView(Context context) {
        triggerHeight = UIUtils.dp2px(context, 70);
        int loadingIconSize = UIUtils.dp2px(context, 20);

        loadingIcon = new ImageView(context);
        loadingIcon.setImageResource(R.drawable.icon_refresh_loading);
        loadingIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams layoutParams = new LayoutParams(loadingIconSize, loadingIconSize);
        layoutParams.gravity = Gravity.CENTER;
        addView(loadingIcon, layoutParams);

        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
    }

    public HeaderRefreshHolder(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HeaderRefreshHolder(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeaderRefreshHolder(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onDrag(int translationY) {
        // Rotation only tracks drags below triggerHeight, so one full turn maps to that distance.
        // For example, with a trigger of 140 px a 70 px drag sets 180 degrees, and drags at or
        // past 140 leave the last angle in place.
        if (translationY < triggerHeight) {
            loadingIcon.setRotation(((float) translationY / triggerHeight) * 360);
        }
        // Offsetting by minus the view's own height keeps the header fully above its laid-out
        // position at zero drag, then slides it down by the drag distance.
        this.setTranslationY(-this.getHeight() + translationY);
    }


    @Override
    public void onStatusChanged(int refreshStatus) {
        // Status 2 starts the spin and 0 clears it; any other value leaves the icon unchanged.
        switch (refreshStatus) {
            case 2:
                loadingIcon.startAnimation(loadingAnimation);
                break;
            case 0:
                loadingIcon.clearAnimation();
                break;
        }
    }

    @Override
    public int passLine() {
        return triggerHeight;
    }
}
