/*
 * Base screen for a message list: it finds the toolbar, an overlay frame and a RecyclerView, then
 * gets the adapter, title, item listener and loader from the subclass. onFindView must run before
 * onInitView, because onInitView uses all three views and stores the adapter that loadData and the
 * item listener later use. onRequestData starts with a refresh load. After each load the subclass
 * calls doNothing, which switches between the list and an empty placeholder shown in the overlay
 * frame.
 */
package com.zendemex.health.ui.message;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.BaseActivity;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.base.widgets.EmptyContentWidget;
import com.zendemex.base.widgets.TopNavigationWidgets;
import com.zendemex.health.R;
import com.zendemex.health.bean.MessageDetailBean;
import com.zendemex.health.ui.circle.GroupNewsDetailsActivity;

public abstract class BaseMessageDetailActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public TopNavigationWidgets topNavigation;
    public AutoClearAnimationFrameLayout contentLayout;
    public BaseAdapter<MessageDetailBean, RecyclerView.ViewHolder> adapter;
    /**
     * Last page number requested, where 0 means nothing has been requested yet. The shown subclass
     * pre-increments it before each request, so its first request asks for page 1.
     */
    public int page = 0;
    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_message_detail;
    }

    @Override
    public void onFindView() {
        topNavigation = findViewById(R.id.top_toolbar);
        contentLayout = findViewById(R.id.layout_msg);
        recyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    public boolean onInitData() {
        return true;
    }

    @Override
    public void onInitView() {
        topNavigation.setTitle(getPageTitle());
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity, RecyclerView.VERTICAL, false));
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onRequestData() {
        loadData(true);
    }

    @Override
    public void onSetListener() {
        setItemListener();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Clears the overlay frame before adding a new placeholder widget, so repeated calls never
     * stack placeholders. The widget is centred horizontally, and the frame's visibility is
     * changed only when it is not already visible.
     */
    private void showEmptyView(String message) {
        EmptyContentWidget emptyContentWidget = new EmptyContentWidget(currentActivity);
        emptyContentWidget.setText(message);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.removeAllViews();
        contentLayout.addView(emptyContentWidget, layoutParams);
        if (contentLayout.getVisibility() != View.VISIBLE){
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    // Shows the empty view when the adapter has no items, the list otherwise.
    public void doNothing(){
        // adapter.size() only reflects the latest results if this runs after the subclass has
        // cleared and added items, as the success and failure callbacks do.
        if (adapter.size() == 0){
            showEmptyView("空空如也");
            recyclerView.setVisibility(View.GONE);
        }else {
            contentLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the detail screen from currentActivity, passing the content id under the momentId
     * extra and a fixed position of 0.
     */
    public void openMomentDetail(String contentId, String groupId){
        Intent intent = new Intent(currentActivity, GroupNewsDetailsActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("momentId" ,contentId);
        currentActivity.startActivity(intent);
    }

    /**
     * Called once, in onInitView, and its result becomes the shared adapter field that doNothing
     * and the item listeners read.
     */
    public abstract BaseAdapter createAdapter();
    /**
     * A true argument must restart from the first page; false continues from the current page
     * counter.
     */
    public abstract void loadData(boolean isRefresh);
    public abstract void setItemListener();
    public abstract String getPageTitle();
}
