/*
 * Builds a bottom navigation item in code. An IndexButton with a top icon and label sits in a
 * FrameLayout, with a small red dot and a numeric badge stacked over it. Taps on the button are
 * forwarded through callOnClick, so callers set their click listener on the item itself. The point
 * field tracks the badge count. setRedNumber sets it directly, and subtractFromBadge recomputes it
 * from the text the badge currently shows.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.view.IndexButton;
import com.zendemex.health.R;

public class IndexBottomItemView extends FrameLayout {
    /**
     * Shown in place of any count above 99.
     */
    public static final String MAX_BADGE_TEXT = "99+";

    public IndexButton button;
    public ImageView redDot;
    public TextView badgeText;
    /**
     * Raw badge count. It can exceed 99 while the badge shows the capped text, and it stores the
     * given number even when that is zero or negative.
     */
    public int point;


    public IndexBottomItemView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public IndexBottomItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        button = new IndexButton(context, null);
        button.setTextColor(0xff000000);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(v -> {
            callOnClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        },true);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = UIUtils.dp2px(context, 4);
        params.gravity = Gravity.CENTER;
        addView(button, params);

        // 红点
        redDot = new ImageView(context);
        redDot.setImageResource(R.drawable.shape_bg_bottom_red_p);
        redDot.setVisibility(INVISIBLE);
        LayoutParams redDotLp = new LayoutParams(UIUtils.dp2px(context, 10), UIUtils.dp2px(context, 10));
        redDotLp.gravity = Gravity.CENTER_HORIZONTAL;
        redDotLp.leftMargin = UIUtils.dp2px(context, 10);
        redDotLp.topMargin = UIUtils.dp2px(context, 5);
        addView(redDot, redDotLp);

        // Badge
        badgeText = new TextView(context);
        badgeText.setTextColor(0xffffffff);
        badgeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        badgeText.setBackgroundResource(R.drawable.shape_bg_bottom_red_p);
        badgeText.setGravity(Gravity.CENTER);
        badgeText.setWidth(UIUtils.dp2px(context, 20));
        badgeText.setHeight(UIUtils.dp2px(context, 20));
        LayoutParams textLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.gravity = Gravity.CENTER_HORIZONTAL;
        textLp.leftMargin = UIUtils.dp2px(context, 15);
        textLp.topMargin = UIUtils.dp2px(context, 2);
        badgeText.setVisibility(INVISIBLE);
        addView(badgeText, textLp);
    }

    /**
     * Works from the badge's displayed text, not from point. For text "5", passedCount 2 leaves
     * "3" and point 3, while passedCount 5 or more hides the badge and sets point 0. The capped
     * "99+" text does not parse, so point becomes 0 and the badge keeps its text and visibility.
     */
    public void subtractFromBadge(int passedCount) {
        String source = badgeText.getText().toString();
        if (TextUtils.isEmpty(source)) {
            badgeText.setVisibility(GONE);
            point = 0;
        } else {
            try {
                int num = Integer.parseInt(source);
                if (num > passedCount) {
                    badgeText.setVisibility(VISIBLE);
                    badgeText.setText(String.valueOf(num - passedCount));
                    point = num - passedCount;
                } else {
                    badgeText.setVisibility(GONE);
                    point = 0;
                }
            } catch (Exception e) {
                point = 0;
            }
        }
    }

    public int getPoint() {
        return this.point;
    }

    public void setData(String text, @DrawableRes int src, @DrawableRes int activeSrc, int id, boolean selected) {
        setId(id);
        button.setText(text);
        button.setImage(activeSrc, src);
        button.setCompoundDrawablesWithIntrinsicBounds(0, activeSrc, 0, 0);
        button.setCompoundDrawablePadding(UIUtils.dp2px(getContext(), 2));
        // Only true is applied here; passing false leaves the button's existing selected state
        // unchanged.
        if (selected) {
            button.setSelected(true);
        }
        button.setClickable(false);
    }

    /**
     * For example, 150 shows "99+" while point stays 150. Zero or a negative number hides the
     * badge and is still stored in point.
     */
    public void setRedNumber(int number) {
        if (number <= 0) {
            badgeText.setVisibility(GONE);
        } else if (number > 99) {
            badgeText.setVisibility(VISIBLE);
            badgeText.setText(MAX_BADGE_TEXT);
        } else {
            badgeText.setVisibility(VISIBLE);
            badgeText.setText(String.valueOf(number));
        }
        this.point = number;
    }

    /**
     * Any nonzero state, including a negative one, shows the dot. When hidden, the dot is made
     * INVISIBLE, not GONE.
     */
    public void setRedPoint(int state) {
        if (state == 0) {
            redDot.setVisibility(View.INVISIBLE);
        } else {
            redDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the inner button's selected state in step with the item's, so selecting the item
     * selects the button as well.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        button.setSelected(selected);
    }
}
