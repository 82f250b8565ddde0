/*
 * Shows a group announcement card that switches between a normal mode (title, message and action
 * button) and an empty placeholder offering a post button to admins. setBulletin picks the mode,
 * records it in hasContent and may change visibility; setDisplay later turns that flag into
 * visibility. The placeholder is a second inflated view with id empty_child, and getDisplayHeight
 * and setBulletin both detect the mode by looking up that id. Clicks on the two buttons go to
 * listeners kept in fields.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ixrorel.basic.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.health.R;

import app.listener2.PositionListener;

public class HobbyBulletinWidget extends ConstraintLayout {

    public TextView messageView;
    public TextView actionButton;

    /**
     * True for a non-empty bulletin, or for an empty one shown to an admin as the placeholder.
     * setDisplay reads this flag.
     */
    public boolean hasContent;

    public HobbyBulletinWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HobbyBulletinWidget(Context context) {
        this(context, null);
    }

    /**
     * Returns a fixed pixel height instead of a measured one: 0 when not visible, 140.57dp in
     * placeholder mode, and 44dp otherwise.
     */
    public int getDisplayHeight() {
        if (getVisibility() != VISIBLE) {
            return 0;
        }
        // 如果当前是空的内容
        if (findViewById(R.id.empty_child) != null) {
            return UIUtils.dp2px(getContext(), 140.57f);
        }
        // 普通模式
        return UIUtils.dp2px(getContext(), 44);
    }

    public HobbyBulletinWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.bg_shadow_r12_white);
        LayoutInflater.from(context).inflate(R.layout.widget_hobby_announcement, this);
        messageView = findViewById(com.zendemex.base.R.id.tv_msg);
        actionButton = findViewById(R.id.btn_action);
        // Forwards to whatever setOnClickListener stored, and reports the click to analytics even
        // when no listener is set.
        actionButton.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * An empty bulletin with an admin shows the placeholder; an empty one without an admin clears
     * hasContent and hides the card; a non-empty one restores normal mode. When
     * isGroupChatNewsWidget is true, visibility is never changed here and is left to setDisplay.
     */
    public void setBulletin(String bulletin, boolean isAdmin, boolean isGroupChatNewsWidget) {
        // 设置信息
        if (TextUtils.isEmpty(bulletin)) {
            // 如果待编辑执行此操作
            if (isAdmin) {
                showEmptyView();
                hasContent = true;
                if (isGroupChatNewsWidget) {
                    return;
                }
                if (getVisibility() != VISIBLE) {
                    setVisibility(VISIBLE);
                }
                return;
            }
            hasContent = false;
            // 隐藏当前布局
            if (isGroupChatNewsWidget) {
                return;
            }
            setVisibility(GONE);
            return;
        }
        // 如果当前是空的内容
        View emptyView = findViewById(R.id.empty_child);
        // Leaving placeholder mode removes the placeholder, then re-shows the three views that
        // showEmptyView hid, using a ConstraintSet cloned from the current layout.
        if (emptyView != null) {
            removeView(emptyView);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(this);
            // 标题显示
            constraintSet.setVisibility(R.id.tv_name_0, View.VISIBLE);
            // 公告展示
            constraintSet.setVisibility(com.zendemex.base.R.id.tv_msg, View.VISIBLE);
            constraintSet.setVisibility(R.id.btn_action, View.VISIBLE);
            constraintSet.applyTo(this);
        }
        // Only the button label depends on isAdmin; the click still goes to the same
        // clickListener.
        if (isAdmin) {
            actionButton.setText("编辑");
        } else {
            actionButton.setText("查看");
        }
        // Skips setText when the shown text already equals the bulletin, so repeated calls with
        // the same text cause no update.
        if (messageView.getText() == null || !messageView.getText().equals(bulletin)) {
            messageView.setText(bulletin);
        }
        // 显示当前布局
        if (!isGroupChatNewsWidget && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        hasContent = true;
    }


    /**
     * Changes visibility only on a mismatch: hasContent true while hidden becomes VISIBLE, and
     * false while VISIBLE becomes GONE. Any other state is left as it is.
     */
    public void setDisplay(){
        if (hasContent&&getVisibility()!=VISIBLE){
            setVisibility(VISIBLE);
        }else if (!hasContent&&getVisibility()==VISIBLE){
            setVisibility(GONE);
        }
    }

    public OnClickListener clickListener;


    /**
     * Stores the listener for the action button instead of passing it to super, so the card itself
     * gets no click listener from this call.
     */
    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public PositionListener noContentListener;

    /**
     * Called from the placeholder's post button with position 1.
     */
    public void setOnNoContentClickListener(PositionListener noContentListener) {
        this.noContentListener = noContentListener;
    }

    /**
     * Returns at once if the placeholder exists, so repeated empty admin bulletins add only one.
     */
    private void showEmptyView() {
        // 如果当前已经存在显示
        if (findViewById(R.id.empty_child) != null) {
            return;
        }
        // Inflated without a parent, so its size and anchoring come only from the ConstraintSet
        // built below.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.widget_no_content, null);
        emptyView.setId(R.id.empty_child);
        addView(emptyView);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        // Width 0 with start and end linked to the parent (id 0) stretches the placeholder across
        // the card; the top and bottom links centre it vertically.
        constraintSet.constrainWidth(R.id.empty_child, 0);
        constraintSet.constrainHeight(R.id.empty_child, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.connect(R.id.empty_child, ConstraintSet.START, 0, ConstraintSet.START, 0);
        constraintSet.connect(R.id.empty_child, ConstraintSet.TOP, 0, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.empty_child, ConstraintSet.END, 0, ConstraintSet.END, 0);
        constraintSet.connect(R.id.empty_child, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
        // 标题隐藏
        constraintSet.setVisibility(R.id.tv_name_0, View.GONE);
        // 公告隐藏
        constraintSet.setVisibility(com.zendemex.base.R.id.tv_msg, View.GONE);
        constraintSet.setVisibility(R.id.btn_action, View.GONE);
        constraintSet.applyTo(this);
        // These lookups search inside the placeholder, so tv_msg here is the placeholder's tip
        // text, not messageView.
        TextView tvTitle = emptyView.findViewById(R.id.tv_title);
        TextView tvTip = emptyView.findViewById(com.zendemex.base.R.id.tv_msg);
        // 发送至
        TextView bt_send = emptyView.findViewById(R.id.btn_send);
        bt_send.setOnClickListener(v -> {
            if (noContentListener != null) {
                noContentListener.onPositionChanged(1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tvTitle.setText("圈子公告");
        tvTip.setText("有什么想对圈子成员说的事情请发布在这里");
        bt_send.setText("发布公告");
    }

}
