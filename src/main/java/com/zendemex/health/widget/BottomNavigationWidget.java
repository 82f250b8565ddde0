/*
 * Builds the home screen's bottom tab bar from a list of config entries and reports tab taps to
 * one listener. initItems must run first. It registers the view on EventBus, creates the row
 * container, turns each entry into a tab through createItem and createItemView, and adds a divider
 * line over the row. Every tab shares clickListener, which does one of three things: it reports a
 * quick repeat tap on the selected tab, sends some tabs to ConsultRouter while logged out, or
 * moves the selection and calls onItemClick. The badge methods and setClickShowPersion address
 * tabs by their position in items, and PositionHolder events posted on EventBus replay a tap until
 * the view is detached and unregistered.
 */
package com.zendemex.health.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.bean.HomeConfigEntity;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.R;

import app.health.util.StringUtils;
import app.help.PositionHolder;
import app.consult.route.ConsultRouter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页底部导航
 */
public class BottomNavigationWidget extends FrameLayout {
    /**
     * Row that holds the tab views; it is created in initItems, so every method that walks it
     * needs initItems to have run first.
     */
    public LinearLayout itemContainer;
    /**
     * Compared by reference with the tapped view to tell a repeat tap from a new selection.
     */
    public View selectedView;//已选择状态属性
    public OnItemClickListener2 itemClickListener;
    public Context context;

    /**
     * Tabs in config order; the int index taken by the badge methods and setClickShowPersion is a
     * position in this list, starting at 0.
     */
    public List<IndexBottomItemView> items = new ArrayList<>();

    public View.OnClickListener clickListener = new View.OnClickListener() {
        // Time of the last tap on the already selected tab; it is reset to 0 on each new
        // selection.
        public long lastClickTime;

        @Override
        @SuppressLint("ResourceType")
        @SensorsDataInstrumented
        public void onClick(View view) {
            // A tap on the selected tab never changes the selection. Example: after a selection
            // lastClickTime is 0, so the first repeat tap at time T only stores T; a second tap at
            // T+400 is under 1000 ms and fires onItemReselect. The reselect branch does not store
            // the time, so a further tap still within 1000 ms of T fires again.
            if (view == selectedView) {
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    if (itemClickListener != null
                            )
                        itemClickListener.onItemReselect(selectedView, selectedView.getId());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // While logged out, a tab whose view id is 4 opens ConsultRouter with type 1 and
            // returns early, leaving the selection and the listener untouched.
            if(!CurrentData.getDataStore().isLoggedIn() && (view.getId() == 4 || view.getId() == 4)){
                ConsultRouter.INSTANCE.openByType(getContext(), 1, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            if(!CurrentData.getDataStore().isLoggedIn() && (view.getId() == 5 || view.getId() == 5)){
                ConsultRouter.INSTANCE.openByType(getContext(), 1, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // Resetting the timer makes the first tap after a switch count as a plain tap, never
            // as a reselect.
            selectedView = view;
            lastClickTime = 0;

            // 刷新状态
            for (int index = 0; index < itemContainer.getChildCount(); index++) {
                View child = itemContainer.getChildAt(index);
                // Only the tapped child is marked selected; every other child is cleared.
                child.setSelected(selectedView == child);
            }
            if (itemClickListener != null)
                itemClickListener.onItemClick(selectedView, selectedView.getId());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    public BottomNavigationWidget(@NonNull Context context) {
        super(context);
    }

    /**
     * 根据位置将其点击
     *
     * @param ind
     */
    public void setClickShowPersion(int ind) {
        // Selects by list position without the login check or click tracking, then notifies
        // onItemClick as a tap would; an out-of-range position throws IndexOutOfBoundsException.
        selectedView = items.get(ind);
        // 刷新状态
        for (int index = 0; index < itemContainer.getChildCount(); index++) {
            View child = itemContainer.getChildAt(index);
            child.setSelected(selectedView == child);
        }
        if (itemClickListener != null)
            itemClickListener.onItemClick(selectedView, selectedView.getId());
    }

    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置红色
     *
     * @param interval
     * @param point
     */
    public void setRedPoint(int interval, int point) {
        items.get(interval).setRedPoint(point);
    }

    public void setRedPointNumber(int interval, int point) {
        items.get(interval).setRedNumber(point);
    }

    /**
     * 减去气泡值
     * @param inv
     * @param tabStatus
     */
    public void setItemPoint(int inv,int tabStatus) {
        items.get(inv).subtractFromBadge(tabStatus);
    }

    public void initItems(Context context, List<HomeConfigEntity> homeConfig) {
        // Kept for createItem, which builds the tab views with this context.
        this.context = context;

        // 订阅事件
        EventBus.getDefault().register(this);

        // 对初始布局进行系统基础的颜色以及对应的位置
        itemContainer = new LinearLayout(context);
        itemContainer.setBackgroundColor(Color.WHITE);
        addView(itemContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // The break runs after the add, so at index 4 the fifth item is still added before the
        // loop stops: at most five tabs are built, each given a 1-based position.
        int max = 4;
        for (int index = 0; index < homeConfig.size(); index++) {
            items.add(createItem(homeConfig.get(index).code, homeConfig.get(index).name, index + 1));
            if (index == max) {
                break;
            }
        }

        // 每个按钮设置相同的weight权重
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        itemLayoutParams.gravity = Gravity.TOP;
        // Equal weights on one shared params object split the row evenly among the tabs.
        itemLayoutParams.weight = 100F;
        for (View item : items) {
            itemContainer.addView(item, itemLayoutParams);
        }

        // Added after the container, so this 0.5 dp translucent line is drawn over the top edge of
        // the tabs.
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#1A000000"));
        addView(line, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtils.dp2px(context, 0.5f)
        ));
    }

    /**
     * 根据配置创建底部按钮
     */
    public IndexBottomItemView createItem(String key, String name, int index) {
        // Maps a config code to a slot; any code not listed keeps -1 and falls through to the same
        // icons and default label as "my".
        int position = -1;

        switch (key) {
            case "homepage":
                position = 0;
                break;
            case "message":
                position = 3;
                break;
            case "my":
                // 我的布局
                position = 4;
                break;
            case "consult":
                position = 2;
                break;
            case "psytest":
                position = 1;
                break;
            default:
                // 其他功能页
                break;

        }
        switch (position) {
            case 0:
                // A blank config name falls back to the built-in label, and only the entry at
                // 1-based position 1 is created with select true.
                return createItemView(context, StringUtils.isNotEmpty(name) ? name : "首页", R.mipmap.bottom_home_s, R.mipmap.bottom_home_n, index, index == 1);
            case 1:
                return createItemView(context, StringUtils.isNotEmpty(name) ? name : "测评", R.mipmap.bottom_psycholog_s, R.mipmap.bottom_psycholog_n, index, index == 1);
            case 2:
                return createItemView(context, StringUtils.isNotEmpty(name) ? name : "咨询", R.mipmap.bottom_consult_s, R.mipmap.bottom_consult_n, index, index == 1);
            case 3:
                return createItemView(context, StringUtils.isNotEmpty(name) ? name : "消息", R.mipmap.bottom_msg_s, R.mipmap.bottom_msg_n, index, index == 1);
            case 4:
                return createItemView(context, StringUtils.isNotEmpty(name) ? name : "我的", R.mipmap.bottom_me_s, R.mipmap.bottom_me_n, index, index == 1);
            default:
                break;
        }
        return createItemView(context, StringUtils.isNotEmpty(name) ? name : "我的", R.mipmap.bottom_me_s, R.mipmap.bottom_me_n, index, index == 1);
    }

    /**
     * 具体的自定义底部按钮布局
     *
     * @param defStyleAttr
     */
    public BottomNavigationWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取Index值,获取相应的气泡
     *
     * @param interval
     * @return
     */
    public int getItemPoint(int interval) {
        return items.get(interval).getPoint();
    }


    public BottomNavigationWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 给与气泡，回传多少值
     *
     * @param inv
     * @param passPageName
     */
    public void addRedNumber(int inv, int passPageName) {
        // Adds the delta to the item's current point and writes back the total; for example, a
        // point of 3 with passPageName 2 gives 5.
        int countBadge = items.get(inv).getPoint() + passPageName;
        items.get(inv).setRedNumber(countBadge);
    }

    /**
     * 传值进行EventBus刷新它的位置
     *
     * @param pos
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallChanged(PositionHolder pos) {
        // Runs on the main thread; callOnClick goes through clickListener, so the repeat-tap and
        // login rules apply as they do for a real tap.
        items.get(pos.getIndex()).callOnClick();
    }

    /**
     * 刷新完后取消绑定
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in initItems, so the bus no longer holds this view once it
        // leaves the window.
        EventBus.getDefault().unregister(this);
    }


    private IndexBottomItemView createItemView(
            Context context,
            String name,
            int selectIcon,
            int unSelectIcon,
            int index,
            boolean select) {
        IndexBottomItemView itemView = new IndexBottomItemView(context);
        itemView.setData(name, selectIcon, unSelectIcon, index, select);
        // All tabs share one listener, so they also share its lastClickTime.
        itemView.setOnClickListener(clickListener);
        return itemView;
    }

    /**
     * Callback for tab changes: onItemClick on a new selection, onItemReselect on a quick repeat
     * tap of the selected tab.
     */
    public interface OnItemClickListener2 {
        void onItemClick(View view, int id);

        void onItemReselect(View view, int id);
    }
}
