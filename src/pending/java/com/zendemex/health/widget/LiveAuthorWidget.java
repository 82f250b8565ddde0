/*
 * An author widget for live content that inflates its own layout into itself, binds the avatar,
 * name and follow button fields it inherits, and toggles following on button clicks.
 * isFollowLocked(true) hides the follow button and stretches the name to the parent's end with an
 * animated transition.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.ixrorel.basic.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import net.lucode.hackware.magicindicator.R;

/**
 * 直播作者组件：
 * 头像、昵称、关注
 */
public class LiveAuthorWidget extends AuthorWidget {

    public LiveAuthorWidget(Context context) {
        this(context, null);
    }

    public LiveAuthorWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveAuthorWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(com.zendemex.health.R.layout.widget_university_live_author, this);
        avatar = findViewById(com.zendemex.health.R.id.iv_avatar);
        nameText = findViewById(R.id.tv_name);
        followButton = findViewById(com.zendemex.health.R.id.button_follow);
        // With no author the click is only tracked. A hasFlow of 1 or 3 leads to unfollow and any
        // other value to follow, and the click is tracked after either.
        followButton.setOnClickListener(view -> {
            if (author == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            if (author.getHasFlow() == 1 || author.getHasFlow() == 3) {
                unfollow();
            } else {
                follow();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public boolean isFollowLocked(boolean locked) {
        if (locked) {
            // The set copies this layout's current constraints, so only the button's visibility
            // and the name's end constraint, with a 14 dp margin, change.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(this);
            constraintSet.setVisibility(com.zendemex.health.R.id.button_follow, ConstraintSet.GONE);

            constraintSet.connect(
                    R.id.tv_name,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END,
                    UIUtils.dp2px(getContext(), 14)
            );

            // beginDelayedTransition must run before applyTo so the layout change is animated. A
            // false argument changes nothing and returns false.
            TransitionManager.beginDelayedTransition(this);
            constraintSet.applyTo(this);
            return true;
        }
        return false;
    }
}
