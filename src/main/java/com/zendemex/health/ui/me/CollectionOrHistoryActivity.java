/*
 * Shows either the user's favorite articles or their browsing history in a pull-to-refresh list,
 * chosen by the "type" intent extra. onRequestData shows a loading overlay and calls loadData,
 * which pages through the matching list request with a server-returned cursor and either replaces
 * or appends adapter rows. Tapping an item's more button opens a confirm dialog whose callback
 * runs removeContent, which sends the remove request and drops the row. The messageLayout overlay
 * is shared by the loading, empty and network-error widgets; each show method replaces its
 * children, and hideLoading empties and hides it.
 */
package com.zendemex.health.ui.me;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.view.UIToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.BaseActivity;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.base.widgets.EmptyContentWidget;
import com.zendemex.base.widgets.LoadingWidget;
import com.zendemex.base.widgets.NetworkDisableWidget;
import com.zendemex.base.widgets.TopNavigationWidgets;
import com.zendemex.health.R;
import com.zendemex.health.adapter.UniversityAdapter;
import com.zendemex.health.bean.UniversityFeedBean;

import com.zendemex.health.dialog.ConfirmDialog;
import app.request.FavoriteContentListRequest;
import app.request.HistoryContentListRequest;
import app.request.UnDigRequest2;
import app.util2.UrlRouter;
import app.util2.UrlTracker;

import java.util.HashMap;
import java.util.Map;

public class CollectionOrHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Overlay above the list that holds at most one status widget at a time, because every show
     * method calls removeAllViews before adding its own.
     */
    public AutoClearAnimationFrameLayout messageLayout;
    public RecyclerView recyclerView;
    public UniversityAdapter adapter;
    public TopNavigationWidgets toolbar;
    public SmartRefreshLayout refreshLayout;

    /**
     * Paging cursor sent as the "cursor" parameter; it is reset to 0 on refresh and replaced by
     * the server's value after each successful page.
     */
    public long cursor;
    /**
     * Gates load-more: when false, onLoadMore finishes the footer and disables load-more until the
     * next refresh turns it back on.
     */
    public boolean hasMore = false;

    public LoadingWidget loadingWidget;

    /**
     * 0 selects favorites and any other value selects history, which changes the title, the list
     * request, the delete code and the empty text.
     */
    public int type;

    /**
     * Stops the spinner animation before removing it, then sets the overlay to GONE so the list
     * underneath shows.
     */
    private void hideLoading() {
        if (loadingWidget != null) {
            loadingWidget.clearAnimation();
        }
        messageLayout.removeAllViews();
        messageLayout.setVisibility(View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Closes the page first, then reports the click to the analytics SDK.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_collection_history;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void onFindView() {
        messageLayout = findViewById(R.id.layout_msg);
        recyclerView = findViewById(R.id.recycler_view);
        toolbar = findViewById(R.id.top_toolbar);
        refreshLayout = findViewById(R.id.refresh);
    }

    @Override
    public boolean onInitData() {
        // A missing extra defaults to 0, so the page opens as favorites.
        type = getIntent().getIntExtra("type", 0);
        return true;
    }

    @Override
    public void onInitView() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Without this check the footer would keep requesting pages after the server
                // reported there are none.
                if (!hasMore) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableLoadMore(false);
                    return;
                }
                loadData(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                loadData(true);
            }
        });
        toolbar.setTitle(type == 0 ? "收藏" : "历史");
        adapter = new UniversityAdapter(true, true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity, 1, false));
    }

    @Override
    public void onRequestData() {
        showLoading();
        loadData(true);
    }

    @Override
    public void onSetListener() {
        // Rows are looked up by adapter position at tap time, and a null row is ignored.
        adapter.setOnItemClickListener(recyclerView, (recyclerView, view, position) -> {
            UniversityFeedBean.ListBean bean = adapter.getItem(position);
            if (bean == null) return;

            if (view.getId() == R.id.btn_more) {
                // The position is captured here and used later by removeContent once the dialog
                // closes.
                confirmDelete(adapter.getItem(position).getContent(), position);
            } else {
                // 跳转链接
                UrlRouter.getInstance().openUrl(activity, adapter.getItem(position).getScheme());
            }
        });
    }

    /**
     * 获取数据
     */
    private void loadData(boolean isRefresh) {
        // Builds one page request, restarting at cursor 0 on refresh. For example, a refresh sends
        // cursor "0" with limit "10"; if the reply has ten rows, hasMore 1 and cursor 10, the next
        // load-more sends cursor "10" and appends.
        InternalTask task;
        if (type == 0) {
            task = new FavoriteContentListRequest();
        } else {
            task = new HistoryContentListRequest(true);
        }
        // Re-enabling load-more here undoes the disable done in onLoadMore when hasMore was false.
        if (isRefresh) {
            cursor = 0;
            refreshLayout.setEnableLoadMore(true);
        }
        task.addParams("channelId", "10");// 频道ID
        task.addParams("limit", "10");// 条数
        task.addParams("cursor", String.valueOf(cursor));// 游标

        disposables.add(HttpTool.start(task, new SimpleResponse<UniversityFeedBean>(isRefresh) {
            @Override
            public void onSuccess(UniversityFeedBean data) {
                // The cursor is stored before the empty check, so an empty page still replaces it.
                cursor = data.getCursor();
                if (data.getList() == null || data.getList().isEmpty()) {
                    // 显示没有更多数据或者空布局
                    showEndOrEmpty(isRefresh);
                    return;
                }
                // Only the value 1 counts as more pages; any other value makes the next load-more
                // stop.
                hasMore = data.getHasMore() == 1;
                if (isRefresh()) {
                    adapter.clear();
                    adapter.addAll(data.getList());
                    adapter.notifyDataSetChanged();
                } else {
                    // Appending notifies only the new range: with 10 rows present and 10 new rows
                    // this is notifyItemRangeInserted(10, 10).
                    int start = adapter.size();
                    adapter.addAll(data.getList());
                    adapter.notifyItemRangeInserted(start, data.getList().size());
                }
                hideLoading();
            }

            @Override
            public void onFailure(int code, String msg) {
                hideLoading();
                adapter.setCanLoading(false);
                // A 404 is handled like an empty page, giving the end toast or the empty widget
                // instead of showing the server message.
                if (code == 404) {
                    // 显示没有更多数据或者空布局
                    showEndOrEmpty(isRefresh);
                } else {
                    UIToast.show(CollectionOrHistoryActivity.this, msg);
                }
            }

            @Override
            public void onWillComplete(int code) {
                // Both indicators are finished because the same callback serves refresh and
                // load-more requests.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        }));
    }

    /**
     * 处理空布局或者没有更多数据
     *
     * @param isRefresh 是否刷新
     */
    private void showEndOrEmpty(boolean isRefresh) {
        // A load-more that returns nothing while rows are shown only toasts that there is no more;
        // a refresh, or an already empty list, clears the rows and shows the empty widget.
        if (!isRefresh && adapter.size() > 0) {
            UIToast.show(this, "没有更多数据了");
        } else {
            adapter.clear();
            adapter.notifyDataSetChanged();
            showEmptyWidget("暂时没有" + (type == 0 ? "收藏" : "浏览") + "的文章");
        }
    }

    /**
     * 执行删除操作
     */
    private void removeContent(UniversityFeedBean.ListBean.ContentBean contentBean, int position) {

        // Favorites only: records a cancel-collect analytics event, tagging the content as video
        // when it has at least one video and as article otherwise.
        if (type == 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("business_id", contentBean.getContentId());
            params.put("business_name", contentBean.getTitle());
            if(contentBean.getVideos() != null && contentBean.getVideos().size()>0){
                params.put("cate_type", "头条视频");
            }else{
                params.put("cate_type", "头条文章");
            }
            params.put("collect_operation", "取消收藏");
            UrlTracker.INSTANCE.trackEvent("Collect", params);
        }

        // The request code differs between favorites and history so the same request class removes
        // from the matching list.
        InternalTask task = new UnDigRequest2(type == 0 ? "70002" : "70003");
        task.addParams("contentId", contentBean.getContentId());

        disposables.add(HttpTool.start(task, new Response<String>() {
            @Override
            public void onSuccess(String data) {
                // Removal uses the position captured when the dialog was opened.
                adapter.remove(position);
                adapter.notifyItemRemoved(position);
                // When the last row goes, the empty widget is shown and a refresh from cursor 0
                // runs.
                if (adapter.size() == 0) {
                    showEmptyWidget("没有找到" + (type == 0 ? "收藏" : "浏览") + "的内容");
                    loadData(true);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                UIToast.show(currentActivity, msg);
            }
        }));
    }

    /**
     * 显示空布局
     *
     * @param message 空布局提示语
     */
    private void showEmptyWidget(String message) {
        EmptyContentWidget emptyContentWidget = new EmptyContentWidget(currentActivity);
        emptyContentWidget.setText(message);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;

        messageLayout.removeAllViews();
        messageLayout.addView(emptyContentWidget, layoutParams);
        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示网络错误布局
     *
     * @param listener 点击重试监听
     */
    private void showNetworkError(View.OnClickListener listener) {
        // Same overlay handling as the other show methods; the given listener receives taps on the
        // widget so the caller can retry.
        NetworkDisableWidget networkDisableWidget = new NetworkDisableWidget(currentActivity);
        networkDisableWidget.setOnClickListener(listener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;

        messageLayout.removeAllViews();
        messageLayout.addView(networkDisableWidget, layoutParams);
        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading() {
        // A new widget is made each time and kept in loadingWidget so hideLoading can stop its
        // animation.
        loadingWidget = new LoadingWidget(CollectionOrHistoryActivity.this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;

        messageLayout.removeAllViews();
        messageLayout.addView(loadingWidget, layoutParams);
        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Launch helper; type 0 opens favorites and any other value opens history.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, CollectionOrHistoryActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 确认是否删除
     *
     * @param contentBean 数据
     * @param position    位置
     */
    private void confirmDelete(UniversityFeedBean.ListBean.ContentBean contentBean, int position) {
        // The prompt reuses the toolbar title, so it names favorites or history to match the page.
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, "确定要删除该" + toolbar.getTitle() + "吗？", "先不了", "确定");
        confirmDialog.show();
        // Deletion runs from the dialog's dismiss listener, which is set after show().
        confirmDialog.setDismissListener(() -> removeContent(contentBean, position));
    }

    @Override
    public String getPageName() {
        return "收藏&历史";
    }
}
