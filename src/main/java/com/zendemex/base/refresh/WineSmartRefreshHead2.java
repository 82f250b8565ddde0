/*
 * Refresh header for SmartRefreshLayout that shows one loading icon, turns it with the pull
 * distance, spins it after release and stops the spin when the refresh finishes. The layout calls
 * onMoving during the pull, onReleased when the finger lifts and onFinish at the end. getView
 * hands back this LinearLayout itself, and the Translate spinner style makes it move with the
 * content. The horizontal drag, color, state change and initialization callbacks are left empty.
 */
package com.zendemex.base.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.zendemex.base.R;

public class WineSmartRefreshHead2 extends LinearLayout implements RefreshHeader {

    public int triggerHeight = 0;  //松手就会触发下一步操作的高度

    public Animation loadingAnimation;
    public ImageView loadingIcon;

    public boolean refreshing;

    public void initView(Context context) {
        triggerHeight = UIUtils.dp2px(context, 50);
        int loadingIconSize = UIUtils.dp2px(context, 30);
        loadingIcon = new ImageView(context);
        loadingIcon.setImageResource(R.drawable.icon_refresh_loading);
        loadingIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The icon spans the full width at a 30 dp height, and CENTER_INSIDE scaling keeps the
        // image centered within that box.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, loadingIconSize);
        layoutParams.gravity = Gravity.CENTER;
        addView(loadingIcon, layoutParams);
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
    }

    public WineSmartRefreshHead2(Context context) {
        super(context);
        initView(context);
    }

    public WineSmartRefreshHead2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WineSmartRefreshHead2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false declares no horizontal drag support, which matches the empty
        // onHorizontalDrag.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Offset is capped at triggerHeight, so the icon turns at most once. With a trigger of 100
        // px, a 40 px pull gives 144 degrees and anything past 100 gives 360.
        offset = offset > triggerHeight ? triggerHeight : offset;
        loadingIcon.setRotation(((float) offset / triggerHeight) * 360);
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // The spin starts here on release; onStateChanged does nothing, so this is the only place
        // it begins.
        loadingIcon.startAnimation(loadingAnimation);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Clearing the animation ends the spin. The returned 500 is how many milliseconds
        // SmartRefreshLayout holds the finished header before closing it.
        loadingIcon.clearAnimation();
        return 500;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }
}
