/*
 * Settings row inflated from layout_item_local_config, with a title, a subtitle, an optional
 * switch, an enter arrow and a divider. Text and visibility come from XML attributes read before
 * inflation and are applied once in initView. setTitle and setContent later update both the field
 * and the view.
 */
package com.zendemex.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zendemex.base.R;

public class LocalConfigItemView extends FrameLayout {

    public TextView titleView;
    public TextView subTitleView;
    public Switch switchView;

    public String title;
    public String content;
    public boolean showDivider;
    public boolean showArrow;
    public boolean showSwitch;

    public LocalConfigItemView(Context context) {
        // Without attributes the fields keep Java defaults, so divider, arrow and switch are all
        // hidden and both texts start empty.
        super(context);
        initView(context);
    }

    public LocalConfigItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults: divider and arrow shown, switch hidden; a missing string leaves title or
        // content null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LocalConfigItemView);
        title = typedArray.getString(R.styleable.LocalConfigItemView_config_item_title);
        content = typedArray.getString(R.styleable.LocalConfigItemView_config_item_content);
        showDivider = typedArray.getBoolean(R.styleable.LocalConfigItemView_config_item_show_divider, true);
        showArrow = typedArray.getBoolean(R.styleable.LocalConfigItemView_config_item_show_arrow, true);
        showSwitch = typedArray.getBoolean(R.styleable.LocalConfigItemView_config_item_show_switch, false);
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this view itself, so the lookups below must come after it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_item_local_config, this);
        titleView = findViewById(R.id.tv_title);
        subTitleView = findViewById(R.id.tv_sub_title);
        switchView = findViewById(R.id.view_switch);

        titleView.setText(title);
        subTitleView.setText(content);
        subTitleView.setText(content);
        findViewById(R.id.divider).setVisibility(showDivider ? VISIBLE : GONE);
        findViewById(R.id.icon_enter_arrow).setVisibility(showArrow ? VISIBLE : GONE);
        findViewById(R.id.view_switch).setVisibility(showSwitch ? VISIBLE : GONE);
    }

    public void setContent(String content) {
        this.content = content;
        subTitleView.setText(content);
    }

    public void setOnChecked(boolean checked) {
        // A real change of state here also calls any listener set with setOnCheckedChangeListener.
        switchView.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }
}
