/*
 * Refresh indicator tied to an AppBarLayout: offset changes turn a centered loading icon, and the
 * refresh start and stop callbacks run or clear its spin animation. The refreshing flag is set by
 * onRefreshStart and cleared by onRefreshStop, and it blocks offset updates while the spin runs.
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

import com.ixrorel.basic.utils.UIUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.RefreshEventCallback;
import com.zendemex.base.R;

public class HeaderRefreshView extends FrameLayout implements AppBarLayout.OnOffsetChangedListener, RefreshEventCallback {

    public int triggerHeight = 0;

    public Animation loadingAnimation;
    public ImageView loadingIcon;

    public boolean refreshing;

    private void initView(Context context) {
        triggerHeight = UIUtils.dp2px(context, 50);
        int loadingIconSize = UIUtils.dp2px(context, 20);

        loadingIcon = new ImageView(context);
        loadingIcon.setImageResource(R.drawable.icon_refresh_loading);
        loadingIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams layoutParams = new LayoutParams(loadingIconSize, loadingIconSize);
        layoutParams.gravity = Gravity.CENTER;
        addView(loadingIcon, layoutParams);

        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
    }

    public HeaderRefreshView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HeaderRefreshView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeaderRefreshView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // While the spin animation runs, offset-driven rotation is skipped so it does not set
        // angles underneath the animation.
        if (refreshing) {
            return;
        }
        // Offsets above triggerHeight are capped, so rotation never passes one full turn. For
        // example, with a 100 px trigger an offset of 150 becomes 100 and gives 360 degrees, while
        // 50 gives 180.
        verticalOffset = verticalOffset > triggerHeight ? triggerHeight : verticalOffset;
        loadingIcon.setRotation(((float) verticalOffset / triggerHeight) * 360);
    }

    @Override
    public void onRefreshStart() {
        // The flag is set before the animation starts, so offset callbacks from now on are ignored
        // until onRefreshStop clears it.
        refreshing = true;
        loadingIcon.startAnimation(loadingAnimation);
    }

    @Override
    public void onRefreshStop() {
        refreshing = false;
        loadingIcon.clearAnimation();
    }
}
