/*
 * Builds a four-tab bottom bar: a white horizontal row of IndexBottomItemView tabs with a thin
 * divider over its top edge. Every tap goes through one shared click listener. That listener sends
 * a logged-out user to the login route, switches and reports the selected tab, or reports a quick
 * second tap on the tab already selected. EventBus events carrying a tab index replay a tap on
 * that tab, and the badge methods forward to the tab at the given index.
 */
package com.zendemex.ws.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.R;
import com.zendemex.health.widget.IndexBottomItemView;

import app.help.PositionHolder;
import app.consult.route.ConsultRouter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class BottomNavigationWidgetDr extends FrameLayout {

    public LinearLayout                     tabContainer;
    /**
     * Compared by identity with clicked and child views, and null until a tap or
     * setClickShowPersion picks a tab.
     */
    public View                             selectedItem;
    /**
     * Kept in creation order, so indexes 0 to 3 in the index-based methods map to the four tabs
     * made in init.
     */
    public List<IndexBottomItemView>        items           = new ArrayList<>();
    public OnItemClickListener2             onItemClickListener;

    public BottomNavigationWidgetDr(@NonNull Context context) {
        super(context);
       init(context);
    }

    public BottomNavigationWidgetDr(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomNavigationWidgetDr(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * callOnClick replays the tab's click listener, so the login gate and the repeat-tap timing
     * apply as for a real tap. An index outside 0 to 3 throws IndexOutOfBoundsException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallChanged(PositionHolder holder) {
        items.get(holder.getIndex()).callOnClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init has already registered this view, and EventBus throws on a second registration, so
        // this registers again only after a detach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Selects a tab by index with no login check, leaves the repeat-tap timer untouched, and still
     * notifies the listener.
     */
    public void setClickShowPersion(int index) {
        selectedItem = items.get(index);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View view = tabContainer.getChildAt(i);
            view.setSelected(selectedItem == view);
        }

        if (onItemClickListener != null) {
            onItemClickListener.onItemSelected(selectedItem, selectedItem.getId());
        }
    }


    public void setOnItemClickListener(OnItemClickListener2 onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //设置红点
    public void setRedPoint(int index, int state) {
        items.get(index).setRedPoint(state);
    }

    //设置有多少新消息
    public void setRedPointNumber(int index, int number) {
        items.get(index).setRedNumber(number);
    }

    //查看有多少新消息
    public int getPoint2(int index) {
        return items.get(index).getPoint();
    }

    public void addRedNumber(int index, int number) {
        //本来的数额加上新增的就等于总数额
        items.get(index).setRedNumber(items.get(index).getPoint() + number);
    }


    //有新消息了我去减
    public void setPoint(int index, int passedCount) {
        items.get(index).subtractFromBadge(passedCount);
    }

    /**
     * Runs from every constructor, so the bus registration and the four tabs exist as soon as the
     * view is built.
     */
    private void init(Context context) {
        EventBus.getDefault().register(this);

        tabContainer = new LinearLayout(context);
        tabContainer.setBackgroundColor(Color.WHITE);
        addView(tabContainer, new FrameLayout.LayoutParams(-1, -1));
        items.add(createItem(context, " 工作台 ", R.drawable.bottom_home_s_dr, R.drawable.bottom_home_n_dr, 1, true));
        items.add(createItem(context, " 订单 ", R.drawable.bottom_circle_s_dr, R.drawable.bottom_circle_n_dr, 2, false));
        items.add(createItem(context, "消息", R.drawable.bottom_msg_s_dr, R.drawable.bottom_msg_n_dr, 3, false));
        items.add(createItem(context, "我的", R.drawable.bottom_me_s_dr, R.drawable.bottom_me_n_dr, 4, false));
        // Each tab has equal weight 100, so the row splits its width into quarters, and one params
        // object is shared by all four.
        LinearLayout.LayoutParams tabLP = new LinearLayout.LayoutParams(-1, -2);
        tabLP.gravity = Gravity.TOP;
        tabLP.weight = 100;
        for (View item : items) {
            tabContainer.addView(item, tabLP);
        }

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#1A000000"));
        // Added after the row, so the 0.5dp divider is drawn over the row's top edge.
        addView(line, new FrameLayout.LayoutParams(-1, UIUtils.dp2px(context, 0.5f)));
    }

    private IndexBottomItemView createItem(Context context,
                                           String title,
                                           @DrawableRes int iconSelected,
                                           @DrawableRes int iconNoSelected,
                                           int tag,
                                           boolean selected) {
        IndexBottomItemView itemView = new IndexBottomItemView(context);
        itemView.setData(title, iconSelected, iconNoSelected, tag, selected);
        itemView.setOnClickListener(tabClickListener);
        return itemView;
    }

    public View.OnClickListener tabClickListener = new View.OnClickListener() {

        // Start of the current repeat window on the selected tab, reset to 0 on a tab switch.
        public long lastClickTime;

        @SuppressLint("ResourceType")
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // A tap within 1000 ms of lastClickTime is a repeat and leaves the stored time as it
            // is. For example, with 5000 stored, taps at 5600 and 5900 both report repeats, while
            // a tap at 6100 only stores 6100.
            if (v == selectedItem) {
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemRepeatClicked(selectedItem, selectedItem.getId());
                    }
                } else {
                    lastClickTime = System.currentTimeMillis();
                }
            } else {
                // 未登录时点击任一标签先跳转登录
                if (!CurrentData.getDataStore().isLoggedIn() && (v.getId() == 1 || v.getId() == 2 || v.getId() == 3 || v.getId() == 4))
                    ConsultRouter.INSTANCE.openByType(getContext(), 1, null);
                else {
                    // Reached when logged in or when the id is outside 1 to 4. Resetting to 0
                    // makes the next tap on this tab start a window instead of counting as a
                    // repeat.
                    selectedItem = v;
                    lastClickTime = 0L;
                    for (int i = 0; i < tabContainer.getChildCount(); i++) {
                        View view = tabContainer.getChildAt(i);
                        view.setSelected(selectedItem == view);
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemSelected(selectedItem, selectedItem.getId());

                    }
                }
            }
            // Runs on every branch, including the login redirect and single taps that only start a
            // window.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * In both callbacks, tag receives the tab view's id.
     */
    public interface OnItemClickListener2 {
        void onItemSelected(View itemView, int tag);

        void onItemRepeatClicked(View itemView, int tag);
    }

}
