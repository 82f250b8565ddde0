/*
 * Builds a vertical list of child choices from a list of child beans under a title. Each choice is
 * a button followed by a thin divider, and an indicator image slides beside the selected button.
 * setChildren rebuilds every view and constraint from scratch and resets the selection to the
 * first child. A button tap then moves the indicator by re-pointing its top and bottom constraints
 * at the tapped button inside an animated transition. The selected position lives in
 * selectedIndex, which both the click handler and getChoiceChild use, and it is recovered from
 * each button's view id, so buttons must keep ids of 1000 plus their list position.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.ixrorel.basic.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.bean.ChildBean;
import com.zendemex.base.view.Button;
import com.zendemex.health.R;

import java.util.List;

import static androidx.constraintlayout.widget.ConstraintSet.BOTTOM;
import static androidx.constraintlayout.widget.ConstraintSet.END;
import static androidx.constraintlayout.widget.ConstraintSet.PARENT_ID;
import static androidx.constraintlayout.widget.ConstraintSet.START;
import static androidx.constraintlayout.widget.ConstraintSet.TOP;

public class PublishNewsChildChoiceWidget extends ConstraintLayout {

    /**
     * Position in children of the selected button; setChildren sets it to 0 and only a button tap
     * changes it afterwards.
     */
    public int selectedIndex = 0;

    /**
     * Pixel sizes set in the constructor: itemHeight is the height of each button and of the
     * indicator; itemWidth is the indicator's width and also the start margin that keeps buttons
     * clear of it.
     */
    public int itemHeight;
    public int itemWidth;

    /**
     * Recreated by setChildren whenever the list is non-empty; the click handler reads it, and
     * buttons are only created alongside it.
     */
    public ImageView indicatorView;

    public List<ChildBean> children;

    public PublishNewsChildChoiceWidget(Context context) {
        this(context, null, 0);
    }

    public PublishNewsChildChoiceWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishNewsChildChoiceWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        itemHeight = UIUtils.dp2px(context, 54);
        itemWidth = UIUtils.dp2px(context, 40);
    }

    private View createChoiceButton(Context context, String name) {
        Button button = new Button(context);
        button.setTextSize(16);
        button.setTextColor(0xFF334054);
        button.setText(name);
        button.setGravity(Gravity.CENTER_VERTICAL);

        button.setOnClickListener(v -> {
            // Recovers the list position from the id assigned in setChildren, e.g. id 1002 gives
            // index 2.
            int index = v.getId() - 1000;
            // Tapping the already selected button only records the click and leaves the layout
            // untouched.
            if (index == selectedIndex) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            selectedIndex = index;
            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning first keeps every other view's constraints, so applying the set changes only
            // the indicator's vertical anchors.
            constraintSet.clone(PublishNewsChildChoiceWidget.this);
            constraintSet.connect(indicatorView.getId(), TOP, v.getId(), TOP, 0);
            constraintSet.connect(indicatorView.getId(), BOTTOM, v.getId(), BOTTOM, 0);
            TransitionSet transitionSet = new AutoTransition();
            transitionSet.setDuration(200);
            // Has to start before applyTo so the transition captures the old indicator position
            // and animates to the new one over 200 ms.
            TransitionManager.beginDelayedTransition(PublishNewsChildChoiceWidget.this, transitionSet);
            constraintSet.applyTo(PublishNewsChildChoiceWidget.this);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        return button;
    }

    private View createDivider(Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(0x4D979797);
        return divider;
    }


    private View createTitleView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(13);
        textView.setTextColor(0xCC334054);
        textView.setText("选择宝贝");
        return textView;
    }

    /**
     * Width 0 means match constraints, so the item stretches from the parent start plus marginLeft
     * to the parent end, hanging directly below topView's bottom plus marginTop.
     */
    private void applyItemConstraints(ConstraintSet constraintSet, View itemView, View topView, int height, int marginLeft, int marginTop) {
        constraintSet.constrainWidth(itemView.getId(), 0);
        constraintSet.constrainHeight(itemView.getId(), height);
        constraintSet.connect(itemView.getId(), START, PARENT_ID, START, marginLeft);
        constraintSet.connect(itemView.getId(), TOP, topView.getId(), BOTTOM, marginTop);
        constraintSet.connect(itemView.getId(), END, PARENT_ID, END, 0);
    }

    public String getChoiceChild() {
        // Falls back to an empty string when the list is null or the index is out of range, as
        // after an empty list.
        if (children != null && selectedIndex >= 0 && selectedIndex < children.size()) {
            return children.get(selectedIndex).getId();
        }
        return "";
    }

    public void setChildren(List<ChildBean> children, boolean isDynamic) {
        this.children = children;
        // The selection resets before the early returns, so a null or hidden list still leaves
        // index 0.
        selectedIndex = 0;
        // Removes old buttons, dividers and indicator so repeated calls never stack views.
        removeAllViews();

        if (children == null) {
            return;
        }

        // 仅有二宝时候显示选宝组件
        if (children.size() < 2 && !isDynamic) {
            return;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        View topView = createTitleView(getContext());
        // Fixed id so the first button can hang below the title through its constraint.
        topView.setId(101);
        addView(topView);
        constraintSet.constrainWidth(topView.getId(), LayoutParams.WRAP_CONTENT);
        constraintSet.constrainHeight(topView.getId(), LayoutParams.WRAP_CONTENT);
        constraintSet.connect(topView.getId(), START, ConstraintLayout.LayoutParams.PARENT_ID, START, 0);
        constraintSet.connect(topView.getId(), TOP, ConstraintLayout.LayoutParams.PARENT_ID, TOP, 0);

        // Builds a chain of title, button 0, divider 0, button 1, divider 1 and so on; topView
        // walks down so each item attaches to the bottom of the previous one. With three children
        // the ids are 101, 1000, 10000, 1001, 10001, 1002, 10002.
        for (int index = 0; index < children.size(); index += 1) {
            View buttonView = createChoiceButton(getContext(), children.get(index).getName());
            buttonView.setId(1000 + index);
            addView(buttonView);
            applyItemConstraints(constraintSet, buttonView, topView, itemHeight, itemWidth, 0);
            topView = createDivider(getContext());
            topView.setId(10000 + index);
            addView(topView);
            // Dividers are one pixel tall and span the full width with no start margin.
            applyItemConstraints(constraintSet, topView, buttonView, 1, 0, 0);
        }

        // With isDynamic set, an empty list still shows the title, but no indicator is created
        // because no button exists to anchor it.
        if (children.size() > 0) {
            indicatorView = new ImageView(getContext());
            indicatorView.setId(R.id.iv_indicator);
            indicatorView.setImageResource(R.drawable.icon_publish_news_child_choice);
            indicatorView.setScaleType(ImageView.ScaleType.CENTER);
            addView(indicatorView);
            constraintSet.constrainWidth(indicatorView.getId(), itemWidth);
            constraintSet.constrainHeight(indicatorView.getId(), itemHeight);
            constraintSet.connect(indicatorView.getId(), START, ConstraintLayout.LayoutParams.PARENT_ID, START, 0);
            // Starts aligned with the button of id 1000, matching selectedIndex 0.
            constraintSet.connect(indicatorView.getId(), TOP, 1000, TOP, 0);
            constraintSet.connect(indicatorView.getId(), BOTTOM, 1000, BOTTOM, 0);
        }

        constraintSet.applyTo(this);
    }
}
