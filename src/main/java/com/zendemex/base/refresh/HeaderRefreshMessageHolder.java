/*
 * Pull-to-refresh header like the plain holder, with a 50 dp trigger distance and a full-size
 * message strip layered over the loading icon. The container's drag and status callbacks slide the
 * frame and turn or spin the icon. setMessage shows text in the strip, and a reset to status 0
 * hides it again. The one- and two-argument constructors chain into the three-argument one, so
 * every construction path builds the same views.
 */
package com.zendemex.base.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.refresh.ViewHolder;
import com.ixrorel.basic.utils.UIUtils;
import com.zendemex.base.R;

public class HeaderRefreshMessageHolder extends FrameLayout implements ViewHolder {

    public int triggerHeight = 0;

    public Animation loadingAnimation;
    public ImageView loadingIcon;
    public TextView messageView;

    public HeaderRefreshMessageHolder(@NonNull Context context) {
        this(context, null);
    }

    public HeaderRefreshMessageHolder(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderRefreshMessageHolder(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        triggerHeight = UIUtils.dp2px(context, 50);
        int loadingIconSize = UIUtils.dp2px(context, 20);

        loadingIcon = new ImageView(context);
        loadingIcon.setImageResource(R.drawable.icon_refresh_loading);
        loadingIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams layoutParams = new LayoutParams(loadingIconSize, loadingIconSize);
        layoutParams.gravity = Gravity.CENTER;
        addView(loadingIcon, layoutParams);

        // Added after the icon and matching the parent, so when visible it covers the whole frame,
        // icon included; it starts invisible and stays so until setMessage is called.
        messageView = new TextView(context);
        messageView.setTextSize(15);
        messageView.setTextColor(Color.WHITE);
        messageView.setBackgroundColor(0xFFFF912A);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(INVISIBLE);
        addView(messageView, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));

        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
    }

    @Override
    public void onDrag(int translationY) {
        // Rotation is proportional below triggerHeight: with a trigger of 100 px, a 25 px drag
        // gives 90 degrees; at or beyond the trigger the last angle stays.
        if (translationY < triggerHeight) {
            loadingIcon.setRotation(((float) translationY / triggerHeight) * 360);
        }
        this.setTranslationY(-this.getHeight() + translationY);
    }


    @Override
    public void onStatusChanged(int refreshStatus) {
        switch (refreshStatus) {
            case 2:
                loadingIcon.startAnimation(loadingAnimation);
                break;
            case 0:
                loadingIcon.clearAnimation();
                // Status 0 also hides any message shown by setMessage, so the next pull starts
                // with only the icon; status 2 leaves the message as it is.
                if (messageView.getVisibility() == VISIBLE) {
                    messageView.setVisibility(INVISIBLE);
                }
                break;
        }
    }

    @Override
    public int passLine() {
        return triggerHeight;
    }

    /**
     * 设置顶部消息内容
     *
     * @param message 消息内容
     */
    public void setMessage(String message) {
        messageView.setText(message);
        if (messageView.getVisibility() != VISIBLE) {
            messageView.setVisibility(VISIBLE);
        }
    }
}
