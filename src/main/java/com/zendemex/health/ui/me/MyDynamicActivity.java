/*
 * Shows the signed-in user's own moments in a paged, pull-to-refresh list and keeps that list in
 * step with the comment and detail screens it opens. Loading goes through loadData, which sends
 * the saved cursor and then either appends the returned page or, if the list is still empty, puts
 * a loading, empty or no-network widget in the shared message overlay. Item taps open other
 * activities with a request code and the "position" of the item as an extra. onActivityResult
 * reads that position back to patch, replace or remove the row in place, so no reload is needed.
 */
package com.zendemex.health.ui.me;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.recycler.PaddingDecoration;
import com.ixrorel.basic.recycler.SpacesDecoration;
import com.ixrorel.basic.refresh.RefreshLayout;
import com.ixrorel.basic.refresh.ViewHolder;
import com.zendemex.base.net.NetworkUtil2;
import com.ixrorel.basic.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.BaseActivity;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.base.widgets.EmptyContentWidget;
import com.zendemex.base.widgets.LoadingWidget;
import com.zendemex.base.widgets.NetworkDisableWidget;
import com.zendemex.health.R;
import com.zendemex.health.adapter.GroupNewsAdapter;
import com.zendemex.health.bean.CommentBean;
import com.zendemex.health.bean.GroupNewsBean;
import com.zendemex.health.ui.circle.GroupNewsDetailsActivity;
import com.zendemex.health.ui.home.news.CommentSubmitActivity;
import com.zendemex.health.video.activity.MediaDetailsActivity;
import com.zendemex.health.video.media.SinglePlayer;

import app.request.UserMomentListRequest;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class MyDynamicActivity extends BaseActivity {

    /**
     * Request code for the comment editor; its result adds a new comment to the item at the
     * returned position.
     */
    public static final int REQUEST_COMMENT = 1;
    /**
     * Request code for the detail screen; its result may carry an edited item or a deletion flag.
     */
    public static final int REQUEST_DETAIL = 2;

    public RecyclerView recyclerView;
    public RefreshLayout refreshLayout;
    /**
     * One overlay for all status views: each show* helper empties it first, so at most one
     * loading, empty or no-network widget is visible at a time.
     */
    public AutoClearAnimationFrameLayout messageLayout;

    public GroupNewsAdapter adapter;

    /**
     * Paging cursor sent with each request; set to 0 on refresh and replaced by the server's
     * cursor after each successful page.
     */
    public long cursor;


    public static void start(Context context) {
        Intent intent = new Intent(context, MyDynamicActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_my_dynamic;
    }

    @Override
    public boolean onInitData() {
        return true;
    }

    @Override
    public void onFindView() {
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.recycler_view);
        messageLayout = findViewById(R.id.layout_msg);
    }

    @Override
    public void onInitView() {

        // One player tied to the activity lifecycle and handed to the adapter, so video playback
        // follows this screen's lifecycle events.
        SinglePlayer singlePlayer = new SinglePlayer(this);
        getLifecycle().addObserver(singlePlayer);

        ViewHolder viewHolder = findViewById(R.id.refresh_header_view);
        refreshLayout.setViewHolder(viewHolder);
        refreshLayout.setRecyclerView(recyclerView);
        adapter = new GroupNewsAdapter(singlePlayer, GroupNewsAdapter.TYPE_TWO);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpacesDecoration(LinearLayoutManager.VERTICAL, UIUtils.dp2px(currentActivity, 10)));
        // Spacing between items plus edge padding, with sizes converted from dp so they scale with
        // screen density.
        recyclerView.addItemDecoration(new PaddingDecoration(LinearLayoutManager.VERTICAL, UIUtils.dp2px(currentActivity, 10), UIUtils.dp2px(currentActivity, 30)));
    }

    @Override
    public void onSetListener() {
        // Load-more at the end of the list goes through the same loader with isRefresh false, so
        // the current cursor is kept and the page is appended.
        adapter.setLoadingListener(() -> loadData(false));
        // item 点击
        adapter.attach(recyclerView, new GroupNewsAdapter.ItemListener() {
            @Override
            public void onCommentClick(int position, int type, @Nullable CommentBean comment) {
                GroupNewsBean groupNewsBean = adapter.getItem(type);
                Intent intent = new Intent(currentActivity, CommentSubmitActivity.class);
                intent.putExtra("businessId", "60005");
                intent.putExtra("contact_id", groupNewsBean.getId());
                intent.putExtra("contact_uid", groupNewsBean.getUid());
                intent.putExtra("position", type);
                intent.putExtra("reply", comment);
                Bundle bundle = ActivityOptions.makeCustomAnimation(currentActivity, R.anim.anim_alpha_in, R.anim.anim_alpha_out).toBundle();
                // Opened for a result so onActivityResult can insert the submitted comment without
                // a reload.
                startActivityForResult(intent, REQUEST_COMMENT, bundle);
            }

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(currentActivity, GroupNewsDetailsActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("momentId", adapter.getItem(position).getId());
                // The position sent here comes back in the result and picks which row to update or
                // remove.
                startActivityForResult(intent, REQUEST_DETAIL);
            }

            @Override
            public void onCoverClick(int position, View coverView, int coverIndex) {
                Intent intent = new Intent(currentActivity, MediaDetailsActivity.class);
                intent.putExtra("videos", adapter.getItem(position).getVideos());
                intent.putExtra("position", coverIndex);
                // The tapped cover is the shared element, so the media viewer animates out of it;
                // the same name is passed to the viewer.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        currentActivity,
                        coverView,
                        "videos");
                startActivity(intent, options.toBundle());
            }

            @Override
            public void onVideoClick(int position) {

            }

            @Override
            public void onPictureClick(int position, View coverView, int coverIndex) {
                Intent intent = new Intent(currentActivity, MediaDetailsActivity.class);
                intent.putExtra("images", adapter.getItem(position).getImages());
                intent.putExtra("position", coverIndex);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        currentActivity,
                        coverView,
                        "images");
                startActivity(intent, options.toBundle());
            }
        });
        // 下拉刷新
        refreshLayout.setOnRefreshListener(() -> loadData(true));
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onRequestData() {
        // The loading widget stays until a successful page hides the overlay or a failure swaps in
        // another status widget.
        showLoading();
        loadData(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Any click routed here closes the screen, then reports the click to the Sensors tracker.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMMENT
                && resultCode == RESULT_OK && data != null) {
            int position = data.getIntExtra("position", -1);
            CommentBean comment = data.getParcelableExtra("content");
            // Out-of-range positions or a missing comment are ignored, so a stale result cannot
            // touch the wrong row or fail on indexing.
            if (position < 0
                    || position >= adapter.size() || comment == null) {
                return;
            }
            // The comment list can be null on an item with no comments yet, so it is created
            // before the insert.
            if (adapter.getItem(position).getComments() == null) {
                adapter.getItem(position).setComments(new ArrayList<>());
            }
            // New comments go to index 0 so the newest shows first, and the count goes up by one
            // to match; for example, 3 becomes 4.
            adapter.getItem(position).getComments().add(0, comment);
            adapter.getItem(position).setCommentCount(adapter.getItem(position).getCommentCount() + 1);
            adapter.notifyItemChanged(position);
        } else if (requestCode == REQUEST_DETAIL
                && resultCode == RESULT_OK && data != null) {
            int position = data.getIntExtra("position", -1);
            if (position < 0) {
                return;
            }
            // A "haddel" of 1 means the moment was deleted on the detail screen; it only matters
            // when no updated item is returned.
            int hadDel = data.getIntExtra("haddel", 0);
            GroupNewsBean groupNewsBean = data.getParcelableExtra("news");
            if (groupNewsBean == null) {
                if (hadDel == 1) {
                    adapter.remove(position);
                    adapter.notifyItemRemoved(position);
                }
            } else {
                // An updated item from the detail screen replaces the row outright, even if a
                // deletion flag was also sent.
                adapter.set(position, groupNewsBean);
                adapter.notifyItemChanged(position);
            }
        }

    }

    private void showLoading() {
        LoadingWidget loadingWidget = new LoadingWidget(currentActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        messageLayout.removeAllViews();
        messageLayout.addView(loadingWidget, params);
        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Builds a moment-list request at the current cursor and registers the call in disposables,
     * which lets it be cancelled with the activity.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            cursor = 0;
        }
        InternalTask request = new UserMomentListRequest(true);
        request.addParams("cursor", String.valueOf(cursor));
        disposables.add(
                HttpTool.start(request, new SimpleResponse<ResponseDataBean<GroupNewsBean>>(isRefresh) {
                    @Override
                    public void onSuccess(ResponseDataBean<GroupNewsBean> data) {
                        // The next page request starts from this server cursor.
                        cursor = data.getCursor();
                        adapter.addAll(data.getList());
                        // haveMore controls whether the adapter fires the load-more listener
                        // again.
                        adapter.setCanLoading(data.haveMore());
                        adapter.notifyDataSetChanged();
                        // Any status widget is hidden once a page arrives.
                        messageLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // After a failure, load-more is turned off so the end of the list does not
                        // keep retrying.
                        adapter.setCanLoading(false);
                        adapter.notifyDataSetChanged();
                        // When rows are already shown, the failure leaves them in place and shows
                        // no status widget.
                        if (adapter.size() != 0) {
                            return;
                        }
                        // With an empty list, a 404 shows the server message as empty content;
                        // with no network type (0) a retry widget reloads from the start; any
                        // other error also shows the message.
                        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                            showEmptyView(message);
                        } else if (NetworkUtil2.getNetworkType(currentActivity) == 0) {
                            // no network: offer a retry view
                            showNetworkDisabledView(view -> {
                                loadData(true);
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            });
                        } else {
                            showEmptyView(message);
                        }
                    }

                    @Override
                    public void onWillComplete(int code) {
                        // On a refresh this is the only place the list is cleared, because
                        // onSuccess only appends.
                        if (isRefresh()) {
                            adapter.clear();
                        }
                        // Stops the pull-to-refresh spinner whether the call succeeded or failed.
                        refreshLayout.setRefreshing(false);
                    }
                })
        );
    }

    private void showEmptyView(String text) {
        EmptyContentWidget emptyContentWidget = new EmptyContentWidget(currentActivity);
        emptyContentWidget.setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        messageLayout.removeAllViews();
        messageLayout.addView(emptyContentWidget, params);
        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showNetworkDisabledView(View.OnClickListener listener) {
        NetworkDisableWidget networkDisableWidget = new NetworkDisableWidget(currentActivity);
        networkDisableWidget.setOnClickListener(listener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        messageLayout.removeAllViews();
        messageLayout.addView(networkDisableWidget, params);
        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
        }
    }
}
