/*
 * Builds a bottom navigation bar inside a FrameLayout whose first child is the page content.
 * inflateInfo stores the tab info list and removes every child after index 0. It then builds one
 * of two variants: a self-background container (addBottomBgTab), or an image background, a divider
 * and a tab row, with bottom padding added to the content's scrolling list. Tab clicks and
 * defaultSelected both go through dispatchTabSelect, which notifies the outer listener and every
 * tab view in allTabViews, then records currentTabInfo. scrollTabLayout and moveTabLayout share
 * scrollOffset to add top padding to the tagged tab container and remove it again, hiding the
 * container once the offset reaches the tab height.
 */
package com.zendemex.health.health_ui.tab.bottom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.log.Log;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.health.health_ui.R;

import app.health.util.HealthLog;
import app.util3.ScreenUtils2;
import app.util3.ViewUtils;
import app.ui.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A layout for native navigation bottom, contains multiple {@link RainTabBottomView}
 */
public class RainTabBottomLayout extends FrameLayout implements TabLayout<RainTabBottomView, RainTabBottomInfo<?>> {

    /**
     * Set on the container that findTab, scrollTabLayout and moveTabLayout look up with
     * findViewWithTag. In normal mode it is the tab row. In self-background mode it is the outer
     * container that holds both the background and the row.
     */
    public static final String tabTag = "tag_bottom_tab";

    /**
     * Set only on the image background that addImageBg adds in normal mode.
     */
    public static final String bgTag = "tag_bottom_bg";
    public static final String logTag = "RainTabBottomLayout";

    /**
     * Pixel amount of top padding applied to the tagged container. 0 means fully shown, and
     * scrollTabLayout caps it at the tab height in px.
     */
    public int scrollOffset;

    public RainTabBottomLayout(@NonNull Context context) {
        this(context, null);
    }


    public RainTabBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RainTabBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers run before this call, so the XML margins replace the initial 9
        // values, falling back to 0 when an attribute is absent.
        readAttributes(attrs);
    }

    /**
     * 添加底部切换按钮
     */
    private void addBottomBgTab() {
        Log.d("mylog", "addBottomBgTab ---- 169");
        // Example: on a 1080px screen with 0 margins, 10dp at density 3 is 30px per side, so each
        // of 4 tabs gets (1080 - 30 - 30) / 4 = 255px. inflateInfo returns early on an empty list,
        // so the divisor is never zero here.
        int tabPadding = ScreenUtils2.instance.dp2px(10.0F);
        int tabPaddingRight = ScreenUtils2.instance.dp2px(10.0F);
        // 计算总宽度
        int totalWidth = ScreenUtils2.instance.getScreenWidth() - leftMargin - rightMargin;
        // 每个tab占的宽度
        int tabWidth = (totalWidth - tabPadding - tabPaddingRight) / infoList.size();

        int tabHeightInPx = ScreenUtils2.instance.dp2px(bottomTabHeight);

        // tabViews is only filled in this mode. findTabView reads it when the tagged container
        // holds no matching tab view.
        if (tabViews == null) {
            // Created on first use and cleared on each rebuild, so it only holds the views from
            // the latest inflateInfo call.
            tabViews = new ArrayList<>(infoList.size());
        } else {
            tabViews.clear();   // 清空列表
        }

        // Outer container that gets the background image first and the tab row second, so the row
        // is drawn above the image.
        FrameLayout tabLayoutBg = new FrameLayout(getContext());
        addBgImageView(tabLayoutBg);

        // 添加tab
        FrameLayout tabLayout = new FrameLayout(getContext());
        tabLayout.setPadding(tabPadding, 0, tabPaddingRight, 0);
        for (int index = 0; index < infoList.size(); index++) {
            final RainTabBottomInfo<?> info = infoList.get(index);
            RainTabBottomView btnTabBottomView = new RainTabBottomView(getContext());
            // Registered so dispatchTabSelect can tell this view about selection changes.
            // inflateInfo removes these entries before building again.
            allTabViews.add(btnTabBottomView);
            btnTabBottomView.setTabInfo(info);
            // Tabs are placed side by side through left margins, so index 2 with a tabWidth of 255
            // starts at 510px inside the padded row. The bottom margin raises each tab 12dp from
            // the row's bottom.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tabWidth, tabHeightInPx);
            params.gravity = Gravity.BOTTOM;
            if (index != 0) {
                params.leftMargin = index * tabWidth;
            }
            params.bottomMargin = ScreenUtils2.instance.dp2px(12.0F);
            tabLayout.addView(btnTabBottomView, params);  // add tab view to layout.
            tabViews.add(btnTabBottomView);  // add tab view to tab collections.
            // The lambda captures this tab's info object, so a click always selects the info that
            // the view was built with.
            btnTabBottomView.setOnClickListener(v -> {
                dispatchTabSelect(info);
                Log.d("mylog", "setOnClickListener 198 ---- onTabSelect");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        // tab layout position configure
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(totalWidth, tabHeightInPx);
        params.gravity = Gravity.TOP;
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;

        tabLayoutBg.addView(tabLayout, params);

        // The container is twice the tab height, with a negative bottom margin of one tab height.
        // Its top half therefore lines up with the bottom strip of this layout, and its lower half
        // lies below the edge. Top padding from scrollTabLayout pushes the TOP-gravity children
        // into that lower half.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ScreenUtils2.instance.getScreenWidth(), tabHeightInPx * 2);
        params1.gravity = Gravity.BOTTOM;
        params1.bottomMargin = -dpToPx(bottomTabHeight);
        tabLayoutBg.setTag(tabTag);
        tabLayoutBg.setBackground(null);
        addView(tabLayoutBg, params1);
    }

    /**
     * 重要
     * 将 tab 栏逐步滚动回原位。
     */
    public void restoreTabLayout() {
        // Clears the flag, then calls moveTabLayout(-1) repeatedly, one pixel per call, so an
        // offset of 150 takes 150 calls. It stops early only if listScroll becomes true during the
        // loop.
        listScroll = false;
        while (scrollOffset != 0 && !listScroll) {
            moveTabLayout(-1);
        }
    }

    /**
     * 添加底部横线
     */
    private void addDividerView() {
        // The bottom margin of tab height minus divider height puts the line's top at the top edge
        // of the tab strip. With 50 and 0.5, the margin is 49.5dp, so the 0.5dp line spans 49.5dp
        // to 50dp from the bottom.
        View divider = new View(getContext());
        divider.setBackgroundColor(bottomDividerColor);
        //To config divider layout position
        LayoutParams dividerLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ScreenUtils2.instance.dp2px(bottomDividerHeight));

        dividerLayoutParams.gravity = Gravity.BOTTOM;
        dividerLayoutParams.bottomMargin = ScreenUtils2.instance.dp2px(bottomTabHeight - bottomDividerHeight);

        divider.setAlpha(tabAlpha);
        addView(divider, dividerLayoutParams);
    }

    @Override
    public RainTabBottomView findTab(RainTabBottomInfo<?> var) {
        // Direct children of the tagged group are checked first, then the tab-view list. Tabs are
        // matched by identity, not equals.
        final ViewGroup tabGroup = findViewWithTag(tabTag);
        if (tabGroup == null) {
            return findTabView(var);
        }
        // In self-background mode the tagged group's children are the background image and the
        // row, not tab views. This loop therefore matches only in normal mode, and the other mode
        // relies on the fallback.
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            View view = tabGroup.getChildAt(i);
            if (view instanceof RainTabBottomView) {
                if (((RainTabBottomView) view).getTabInfo() == var) {
                    return (RainTabBottomView) view;
                }
            }
        }
        return findTabView(var);
    }

    /**
     * 在已添加的 tab view 列表中查找 info 对应的 tab view。
     *
     * @param tabBottomInfo
     * @return
     */
    private RainTabBottomView findTabView(RainTabBottomInfo<?> tabBottomInfo) {
        // Null in normal mode, since only addBottomBgTab fills tabViews.
        if (tabViews == null || tabViews.size() == 0) {
            return null;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            RainTabBottomView temp = tabViews.get(i);
            if (temp.getTabInfo() == tabBottomInfo) {
                return temp;
            }
        }
        return null;
    }

    @Override
    public void addOnTabSelectedListener(@NotNull TabLayout.TabChangeListener<RainTabBottomInfo<?>> tabChangeListener) {
        // Only one outer listener is kept; a later call replaces the earlier one.
        this.selectListener = tabChangeListener;
    }

    @Override
    public void inflateInfo(@NotNull List<? extends RainTabBottomInfo<?>> tabBottomInfo) {
        Log.d("mylog", "inflaterInfo ---- 139");
        // An empty list leaves the previous tabs, infoList and views untouched.
        if (tabBottomInfo.isEmpty()) {
            return;
        }
        infoList = tabBottomInfo;



        // remove old data if invoke this method more than one time
        for (int i = getChildCount() - 1; i > 0; i--) {
            removeViewAt(i);
        }
        // Only tab views are dropped; any other listener stored in allTabViews stays registered.
        for (Iterator<TabLayout.TabChangeListener<RainTabBottomInfo<?>>> iterator = allTabViews.iterator(); iterator.hasNext(); ) {
            TabLayout.TabChangeListener<RainTabBottomInfo<?>> listener = iterator.next();
            if (listener instanceof RainTabBottomView) {
                iterator.remove();
            }

        }

        // In normal mode the order matters. The image background is added first, then addTabLayout
        // adds the divider and the row, so the row draws on top. applyContentPadding comes last
        // and only reads child 0.
        if (selfBg) {
            addBottomBgTab();
        } else {
            addImageBg();
            addTabLayout();
            applyContentPadding();

        }
    }

    /**
     * 正常加载流程，加载底部 tab
     */
    private void addTabLayout() {
        // 计算总宽度
        int totalWidth = ScreenUtils2.instance.getScreenWidth() - leftMargin - rightMargin;
        // 每个tab占的宽度
        int tabWidth = totalWidth / infoList.size();
        int tabHeightInPx = ScreenUtils2.instance.dp2px(bottomTabHeight);

        // 添加tab
        FrameLayout tabLayout = new FrameLayout(getContext());
        // Integer division drops leftover pixels: 1080px over 7 tabs gives 154px each, leaving 2px
        // unused at the right.
        final int size = infoList.size();
        for (int index = 0; index < size; index++) {
            final RainTabBottomInfo<?> info = infoList.get(index);
            RainTabBottomView btnTabBottomView = new RainTabBottomView(getContext());
            allTabViews.add(btnTabBottomView);
            btnTabBottomView.setTabInfo(info);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tabWidth, tabHeightInPx);
            params.gravity = Gravity.BOTTOM;
            params.leftMargin = index * tabWidth;
            tabLayout.addView(btnTabBottomView, params); // add tab view to layout.
            btnTabBottomView.setOnClickListener(v -> {
                dispatchTabSelect(info);
                Log.d("mylog", "setOnClickListener 232 ---- onTabSelect");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        // tab layout position configure
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(totalWidth, tabHeightInPx);
        // Unlike self-background mode, the row itself carries tabTag here, so findTab finds the
        // tab views as its direct children.
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        // The divider is added before the row, so the row draws above it.
        addDividerView();
        tabLayout.setTag(tabTag);
        tabLayout.setBackground(null);
        addView(tabLayout, params);
    }

    private void addImageBg() {
        // Inflating with a null root ignores the layout file's root params, and the cast requires
        // that root to be an AppCompatImageView. A non-zero drawable resource takes priority over
        // the background color.
        final ImageView tabLayoutBg = (AppCompatImageView) LayoutInflater.from(getContext()).inflate(R.layout.rain_layout_tab_image, null);
        LayoutParams params1 = new FrameLayout.LayoutParams(ScreenUtils2.instance.getScreenWidth() - leftMargin - rightMargin, ScreenUtils2.instance.dp2px(bottomTabHeight));
        params1.gravity = Gravity.BOTTOM;
        params1.leftMargin = leftMargin;
        params1.rightMargin = rightMargin;
        if (tabBackgroundDrawable != 0) {
            tabLayoutBg.setBackground(ResourcesCompat.getDrawable(getResources(), tabBackgroundDrawable, null));
        } else {
            tabLayoutBg.setBackgroundColor(tabBackgroundColor);
        }
        tabLayoutBg.setAlpha(tabAlpha);
        tabLayoutBg.setTag(bgTag);
        addView(tabLayoutBg, params1);
    }

    /**
     * Same image setup as addImageBg, but top-aligned inside the given container and without a
     * tag.
     */
    private void addBgImageView(final ViewGroup tabLayoutBg) {
        final ImageView tabLayoutBg1 = (AppCompatImageView) LayoutInflater.from(getContext()).inflate(R.layout.rain_layout_tab_image, null);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ScreenUtils2.instance.getScreenWidth() - leftMargin - rightMargin, ScreenUtils2.instance.dp2px(bottomTabHeight));
        params2.gravity = Gravity.TOP;
        params2.leftMargin = leftMargin;
        params2.rightMargin = rightMargin;
        if (tabBackgroundDrawable != 0) {
            tabLayoutBg1.setBackground(ResourcesCompat.getDrawable(getResources(), tabBackgroundDrawable, null));
        } else {
            tabLayoutBg1.setBackgroundColor(tabBackgroundColor);
        }
        tabLayoutBg1.setAlpha(tabAlpha);
        tabLayoutBg.addView(tabLayoutBg1, params2);
    }

    @Override
    public void defaultSelected(RainTabBottomInfo<?> defaultInfo) {
        // On the first call currentTabInfo is still null, and that null is passed as the previous
        // info to every listener.
        dispatchTabSelect(defaultInfo);
        Log.d("mylog", "defaultSelected ---- onTabSelect");
    }

    private void readAttributes(@Nullable AttributeSet attrs) {
        // With null attrs, the defaults apply: no self background and zero margins.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RainTabBottomLayout);
        selfBg = ta.getBoolean(R.styleable.RainTabBottomLayout_tab_self_bg, false);
        leftMargin = ta.getDimensionPixelSize(R.styleable.RainTabBottomLayout_tab_leftMargin, 0);
        rightMargin = ta.getDimensionPixelSize(R.styleable.RainTabBottomLayout_tab_rightMargin, 0);
        ta.recycle();
    }

    public RainTabBottomInfo<?> getCurrentTabInfo() {
        return currentTabInfo;
    }

    public int getBottomDividerColor() {
        return bottomDividerColor;
    }

    public void setBottomDividerColor(int bottomDividerColor) {
        this.bottomDividerColor = bottomDividerColor;
    }

    public float getBottomDividerHeight() {
        return bottomDividerHeight;
    }

    public void setBottomDividerHeight(float bottomDividerHeight) {
        this.bottomDividerHeight = bottomDividerHeight;
    }

    public int getBottomTabHeight() {
        return bottomTabHeight;
    }

    public void setBottomTabHeight(int bottomTabHeight) {
        // The value is in dp. Tabs read it when inflateInfo builds them, while the scroll methods
        // read it on every call for their clamp.
        this.bottomTabHeight = bottomTabHeight;
    }

    public List<? extends RainTabBottomInfo<?>> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<? extends RainTabBottomInfo<?>> infoList) {
        // Replaces the list without rebuilding views. dispatchTabSelect computes indices against
        // whichever list is stored here.
        this.infoList = infoList;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        // Takes dp but stores px, and the getter returns px. For example, setLeftMargin(9) at
        // density 3 makes getLeftMargin() return 27. The margins are only applied when inflateInfo
        // builds the tabs.
        this.leftMargin = ScreenUtils2.instance.dp2px(leftMargin);
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = ScreenUtils2.instance.dp2px(rightMargin);
    }

    public float getTabAlpha() {
        return tabAlpha;
    }

    public void setTabAlpha(float tabAlpha) {
        this.tabAlpha = tabAlpha;
    }

    public int getTabBackgroundColor() {
        return tabBackgroundColor;
    }

    public void setTabBackgroundColor(int tabBackgroundColor) {
        this.tabBackgroundColor = tabBackgroundColor;
    }

    public int getTabBackgroundDrawable() {
        return tabBackgroundDrawable;
    }

    public void setTabBackgroundDrawable(int tabBackgroundDrawable) {
        this.tabBackgroundDrawable = tabBackgroundDrawable;
    }

    /**
     * Backs outCareSelect, described on its field.
     */
    public void setOutCareSelect(boolean outCareSelect) {
        this.outCareSelect = outCareSelect;
    }

    /**
     * Setting this to true stops a running restoreTabLayout loop.
     */
    public void setListScroll(boolean listScroll) {
        this.listScroll = listScroll;
    }

    /**
     * Heights here are in dp and are converted to px wherever views are sized.
     */
    public int bottomTabHeight = 50;     // 底部tab高度，单位dp.
    public float tabAlpha = 0.8f;      // tab 背景及底部线条的透明度

    public int leftMargin = 9;    // 左边距距离
    public int rightMargin = 9;    // 右边距距离
    public float bottomDividerHeight = 0.5f;   // 底部线条高度dp. make it zero if you donot need draw bottom divider.

    /**
     * Chooses between the addBottomBgTab path and the image, divider and row path in inflateInfo.
     */
    public boolean selfBg = false;
    public int bottomDividerColor = Color.parseColor("#000000");   // bottom divider color
    public int tabBackgroundColor = Color.parseColor("#000000");   // 底部tab背景色
    public int tabBackgroundDrawable = 0;

    /**
     * The outer listener, notified before the tab views on each selection.
     */
    public TabChangeListener<RainTabBottomInfo<?>> selectListener;

    // list maintain all tab view.
    public final java.util.List<TabChangeListener<RainTabBottomInfo<?>>> allTabViews = new java.util.ArrayList<>();

    // 底部集合
    public List<? extends RainTabBottomInfo<?>> infoList;

    // List of tab views.
    public List<RainTabBottomView> tabViews;

    /**
     * Null until the first selection reaches dispatchTabSelect with outCareSelect false.
     */
    public RainTabBottomInfo<?> currentTabInfo;// current selected tab

    /**
     * If this boolean attribute is set true, a tab selection is only reported to the outer listener;
     * the tab views in {@link #allTabViews} are not notified and the current tab info is not updated.
     */
    public boolean outCareSelect = false;

    /**
     * 将点击事件告诉 Tab View
     *
     * @param info 当前tab item info
     */
    private void dispatchTabSelect(RainTabBottomInfo<?> info) {
        // The index comes from indexOf, which uses equals and gives -1 for info not in infoList.
        // The listener receives the old currentTabInfo as the previous tab.
        if (selectListener != null) {
            selectListener.onTabChanged(infoList.indexOf(info),
                    currentTabInfo, info);    // outer notified listener if present
        }
        // Every registered listener gets the same index, previous info and next info. Each tab
        // view then redraws itself only if it is one of those two.
        if (!outCareSelect) {    // dispatch event to self selected TAB-view
            for (int i = 0, size = allTabViews.size(); i < size; i++) {
                allTabViews.get(i).onTabChanged(infoList.indexOf(info),
                        currentTabInfo, info);
            }
            // Updated only in this branch, so while outCareSelect is true the previous info passed
            // to listeners stays fixed.
            currentTabInfo = info;  // 以上条件都需要判断
        }
    }

    /**
     * 功能：为内容列表设置底部内边距，避免被 tab 遮挡
     */
    private void applyContentPadding() {
        // Child 0 must be a ViewGroup. It is searched for a RecyclerView, then a ScrollView, then
        // an AbsListView. The first match, or child 0 itself if none matches, gets bottom padding
        // equal to the tab height. Turning off clipToPadding lets content scroll under the bar
        // while the last item can still be scrolled above it.
        if (!(getChildAt(0) instanceof ViewGroup)) {
            return;
        }

        ViewGroup contentView = (ViewGroup) getChildAt(0);
        ViewGroup validList = ViewUtils.instance.findViewByType(contentView, RecyclerView.class);
        if (validList == null) {
            validList = ViewUtils.instance.findViewByType(contentView, ScrollView.class);
        }
        if (validList == null) {
            validList = ViewUtils.instance.findViewByType(contentView, AbsListView.class);
        }

        if (validList != null) {
            // Replaces all four paddings, zeroing the left, top and right ones.
            validList.setPadding(
                    0,
                    0,
                    0,
                    ScreenUtils2.instance.dp2px(bottomTabHeight));
            validList.setClipToPadding(false);
        } else {
            contentView.setPadding(
                    0,
                    0,
                    0,
                    ScreenUtils2.instance.dp2px(bottomTabHeight));
            contentView.setClipToPadding(false);
        }
    }

    /**
     * 功能:为内容视图设置底部内边距，并添加透明的 tab 背景视图。
     */
    private void addTabBgView() {
        // Pads the container found by getContentView. It then inserts a background view at index
        // 1, directly above the content and below the tabs, and keeps it invisible with alpha 0.
        if (!(getChildAt(0) instanceof ViewGroup)) {
            return;
        }

        ViewGroup contentView = getContentView();
        contentView.setPadding(0, 0, 0, ScreenUtils2.instance.dp2px(bottomTabHeight));
        contentView.setClipToPadding(false);

        View tabLayoutBg = LayoutInflater.from(getContext()).inflate(R.layout.rain_layout_tab_bg, null);
        LayoutParams params_1 = new LayoutParams(
                ScreenUtils2.instance.getScreenWidth() - leftMargin - rightMargin, ScreenUtils2.instance.dp2px(bottomTabHeight));
        params_1.gravity = Gravity.BOTTOM;
        tabLayoutBg.setBackgroundColor(tabBackgroundColor);
        tabLayoutBg.setAlpha(0);
        addView(tabLayoutBg, 1, params_1);
    }

    /**
     * get the parent view that contains content data.
     *
     * @return The content view.
     */
    private ViewGroup getContentView() {
        // Uses the same search order as applyContentPadding. The cast is unchecked, so callers
        // must first confirm that child 0 is a ViewGroup.
        ViewGroup contentView = (ViewGroup) getChildAt(0);

        ViewGroup validList = ViewUtils.instance.findViewByType(contentView, RecyclerView.class);
        if (validList == null) {
            validList = ViewUtils.instance.findViewByType(contentView, ScrollView.class);
        }
        if (validList == null) {
            validList = ViewUtils.instance.findViewByType(contentView, AbsListView.class);
        }

        if (validList == null) {
            return contentView;
        } else {
            return validList;
        }

    }

    /**
     * 将dp转换为px
     *
     * @param dp dp 值
     * @return 对应的像素值
     */
    private int dpToPx(int dp) {
        return ScreenUtils2.instance.dp2px(dp);
    }

    /**
     * A negative offSet increases scrollOffset. Example with a 50dp tab at density 3 (150px): an
     * offset of 140 with offSet -20 gives 160, which is clamped to 150, and the container is
     * hidden. Later calls return early until moveTabLayout lowers the offset below 150. Any
     * exception, such as a failed cast, is logged rather than thrown.
     */
    public void scrollTabLayout(int offSet) {

        try {
            ViewGroup tabRoot = findViewWithTag(tabTag);
            if (tabRoot != null) {
                if (Math.abs(scrollOffset) >= dpToPx(bottomTabHeight)) {
                    return;
                }
                FrameLayout frameLayoutTabRoot = (FrameLayout) tabRoot;
                scrollOffset = scrollOffset - offSet;
                if (Math.abs(scrollOffset) >= dpToPx(bottomTabHeight)) {
                    scrollOffset = dpToPx(bottomTabHeight);
                    frameLayoutTabRoot.setVisibility(GONE);
                } else {
                    if (frameLayoutTabRoot.getVisibility() != View.VISIBLE) {
                        frameLayoutTabRoot.setVisibility(View.VISIBLE);
                    }
                }
                frameLayoutTabRoot.setPadding(0, Math.abs(scrollOffset), 0, 0);
            }
        } catch (Exception e) {
            HealthLog.error(logTag, "隐藏tab出bug了，异常信息是" + new Gson().toJson(e));
        }

    }

    /**
     * Makes the container visible even when there is nothing to undo. A negative offSet reduces
     * the offset, for example 150 with -1 gives 149, and any value below 0 is clamped to 0.
     */
    public void moveTabLayout(int offSet) {

        try {
            ViewGroup tabRoot = findViewWithTag(tabTag);
            if (tabRoot != null) {
                FrameLayout frameLayoutTabRoot = (FrameLayout) tabRoot;
                if (frameLayoutTabRoot.getVisibility() != View.VISIBLE) {
                    frameLayoutTabRoot.setVisibility(View.VISIBLE);
                }
                if (scrollOffset == 0) {
                    return;
                }
                scrollOffset = scrollOffset + offSet;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                frameLayoutTabRoot.setPadding(0, Math.abs(scrollOffset), 0, 0);
            }
        } catch (Exception e) {
            HealthLog.error(logTag, "显示tab出bug了，异常信息是" + new Gson().toJson(e));
        }
    }

    /**
     * Set from outside through setListScroll. restoreTabLayout clears it and stops stepping once
     * it becomes true.
     */
    public boolean listScroll;

}
