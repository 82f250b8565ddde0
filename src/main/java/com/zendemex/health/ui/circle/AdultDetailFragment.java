/*
 * Shows one of three paged lists for a user, chosen by the integer type argument: 0 a
 * UniversityAdapter feed, 1 a GroupNewsAdapter list of moments with a video player, 2 a
 * SchoolCourseAdapter2 list of albums. onRequestData, the activity-scoped view model's loading
 * value and the adapter's load-more callback all go through loadByType, which calls the one loader
 * for the current type. The loaders share the cursor field: each resets it to 0 on refresh,
 * replaces it from every successful response, and sets the view model's finished value when done.
 * emptyLayout is an overlay that holds one loading, empty or network-error widget at a time and is
 * hidden when a load delivers a list.
 */
package com.zendemex.health.ui.circle;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.http.task.ParsedTask;
import app.health.util.StringUtils;
import app.request.TeacherMomentRequest;
import app.request.UserContentListRequest;
import app.request.UserMomentListRequest;
import app.util2.UrlRouter;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.recycler.OnLoadingListener;
import com.zendemex.base.net.NetworkUtil2;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.BaseFragment;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.base.widgets.EmptyContentWidget;
import com.zendemex.base.widgets.LoadingWidget;
import com.zendemex.base.widgets.NetworkDisableWidget;
import com.zendemex.health.R;
import com.zendemex.health.adapter.GroupNewsAdapter;
import com.zendemex.health.adapter.SchoolCourseAdapter2;
import com.zendemex.health.adapter.UniversityAdapter;
import com.zendemex.health.bean.CmsAlbumBean;
import com.zendemex.health.bean.CommentBean;
import com.zendemex.health.bean.FollowEventBean;
import com.zendemex.health.bean.GroupNewsBean;
import com.zendemex.health.bean.UniversityFeedBean;
import com.zendemex.health.ui.home.news.CommentSubmitActivity;
import com.zendemex.health.ui.message.MessageManager;
import com.zendemex.health.video.activity.MediaDetailsActivity;
import com.zendemex.health.video.media.SinglePlayer;
import com.zendemex.health.viewmodel.DiaryChildViewModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 成人教育、群资讯、健康课程详情
 */
public class AdultDetailFragment extends BaseFragment {

    //type:0成人教育、1群资讯、2健康课程
    public int type = 0;
    /**
     * User whose content is listed; read from the "userId" argument and sent as the userId
     * parameter of every request.
     */
    public String userId;
    /**
     * Paging position shared by all loaders: set to 0 before a refresh request and overwritten by
     * each successful response, so the next load-more continues from there.
     */
    public long cursor;
    public RecyclerView recyclerView;
    /**
     * Used for types 0 and 1 only; stays null for type 2, which uses schoolAdapter, so
     * onSetListener checks it before attaching the load-more listener.
     */
    public BaseAdapter adapter;
    public FrameLayout rootLayout;
    /**
     * Taken from the host activity's ViewModelProvider, so the instance is shared at activity
     * scope; its loading value triggers reloads and its finished value is set after each request.
     */
    public DiaryChildViewModel viewModel;
    public SchoolCourseAdapter2 schoolAdapter;
    /**
     * Overlay whose single child is swapped between the loading, empty and network-error widgets
     * by the show methods below.
     */
    public AutoClearAnimationFrameLayout emptyLayout;

    /**
     * Replaces the overlay content with a LoadingWidget sized wrap-content (-2 is WRAP_CONTENT)
     * and centered horizontally, then makes the overlay visible.
     */
    private void showLoading2() {
        LoadingWidget loading = new LoadingWidget(context);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        emptyLayout.removeAllViews();
        emptyLayout.addView(loading, layoutParams);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request codes that let onActivityResult tell a posted comment from a returned moment detail.
     */
    public static final int REQUEST_COMMENT = 1;
    public static final int REQUEST_NEWS_DETAIL = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored unless the returned position indexes an existing row and a CommentBean came
        // back; the GroupNewsAdapter cast relies on only the type 1 list starting this request.
        if (requestCode == REQUEST_COMMENT && resultCode == Activity.RESULT_OK && data != null) {
            int position = data.getIntExtra("position", -1);
            CommentBean commentBean = data.getParcelableExtra("content");
            if (position >= 0 && position < adapter.size() && commentBean != null) {
                // The comment list is created if absent, the new comment goes in at index 0 and
                // the count rises by one, so the row shows it first without a reload.
                if (((GroupNewsAdapter) adapter).getItem(position).getComments() == null) {
                    ((GroupNewsAdapter) adapter).getItem(position).setComments(new ArrayList<>());
                }
                ((GroupNewsAdapter) adapter).getItem(position).getComments().add(0, commentBean);
                ((GroupNewsAdapter) adapter).getItem(position).setCommentCount(((GroupNewsAdapter) adapter).getItem(position).getCommentCount() + 1);
                ((GroupNewsAdapter) adapter).notifyItemChanged(position);
            }
        } else if (requestCode == REQUEST_NEWS_DETAIL && resultCode == Activity.RESULT_OK && data != null) {
            int position = data.getIntExtra("position", -1);
            // Positions outside the list are dropped, for example -1 when the extra is missing.
            if (position < 0 || position >= adapter.size()) return;
            int hadDel = data.getIntExtra("haddel", 0);
            GroupNewsBean news = data.getParcelableExtra("news");
            // No moment with haddel equal to 1 removes the row; no moment with any other flag
            // changes nothing; a returned moment replaces the row in place.
            if (news == null) {
                if (hadDel == 1) {
                    adapter.remove(position);
                    adapter.notifyItemRemoved(position);
                }
            } else {
                adapter.set(position, news);
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onCreateOnce() {
        // Arguments are optional; without them type stays 0 and userId stays null.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            type = getArguments().getInt("type");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the overlay's widgets and the reference to it when the fragment is destroyed.
        emptyLayout.removeAllViews();
        emptyLayout = null;
    }

    @Override
    public void onFindView(@NonNull View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyLayout = view.findViewById(R.id.layout_msg);
        rootLayout = view.findViewById(R.id.root);
    }


    /**
     * Delivered on the main thread; only type 1 registers on the EventBus, and the early return
     * covers the others. Every row whose uid matches gets the new hasFlow value; one match
     * refreshes that row only, several refresh the whole list, none changes nothing. Example:
     * matches at rows 2 and 5 give updateCount 2, so notifyDataSetChanged runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowEventBean followEventBean) {
        if (type != 1) return;
        int updateCount = 0;
        int position = -1;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (StringUtils.isEqual(((GroupNewsBean) adapter.getItems().get(i)).getUid(), followEventBean.uid)) {
                ((GroupNewsBean) adapter.getItems().get(i)).setHasFlow(followEventBean.hasFlow);
                updateCount++;
                position = i;
            }
        }
        if (updateCount == 1) {
            adapter.notifyItemChanged(position);
        } else if (updateCount > 1) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onInitView(@NonNull View view) {
        if (getActivity() != null) {
            // The view model is obtained only while the fragment is attached to an activity.
            viewModel = new ViewModelProvider(getActivity()).get(DiaryChildViewModel.class);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Type 1 also registers this fragment for follow events and adds a SinglePlayer as an
        // observer of this fragment's lifecycle before handing it to the adapter; type 2 leaves
        // adapter null.
        switch (type) {
            case 0:
                adapter = new UniversityAdapter(false, true);
                rootLayout.setBackgroundColor(Color.WHITE);
                recyclerView.setAdapter(adapter);
                break;
            case 1:
                EventBus.getDefault().register(this);
                SinglePlayer player = new SinglePlayer(context);
                getLifecycle().addObserver(player);
                adapter = new GroupNewsAdapter(player, GroupNewsAdapter.TYPE_TWO);
                recyclerView.setAdapter(adapter);
                break;
            case 2:
                schoolAdapter = new SchoolCourseAdapter2(activity, 0, true);
                recyclerView.setAdapter(schoolAdapter);
                break;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onRequestData(boolean isRefresh) {
        // Always reloads from the first page, whatever isRefresh says, with the loading widget
        // shown first.
        showLoading2();
        loadByType(true);
    }

    @Override
    public void onSetListener(@NonNull View view) {
        // Any value posted to the shared loading LiveData, true or false, reloads the first page
        // while this fragment's lifecycle is active.
        viewModel.getLoading().observe(this, aBoolean -> loadByType(true));
        if (adapter != null) {
            adapter.setLoadingListener(new OnLoadingListener() {
                @Override
                public void onLoadMore() {
                    loadByType(false);
                }
            });
        }
        switch (type) {
            case 0:
                // A tap on a feed item opens its scheme through UrlRouter; a null item is ignored.
                adapter.setOnItemClickListener(recyclerView, (group, myView, pos) -> {
                    UniversityFeedBean.ListBean data = (UniversityFeedBean.ListBean) adapter.getItem(pos);
                    if (data == null) return;
                    UrlRouter.getInstance().openUrl(activity, data.getScheme());
                });
                break;
            case 1:
                ((GroupNewsAdapter) adapter).attach(recyclerView, new GroupNewsAdapter.ItemListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The position extra comes back in onActivityResult to pick the row to
                        // update or remove.
                        Intent intent = new Intent(context, GroupNewsDetailsActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("groupId", ((GroupNewsAdapter) adapter).getItem(position).getGroupId());
                        intent.putExtra("momentId", ((GroupNewsAdapter) adapter).getItem(position).getId());
                        startActivityForResult(intent, REQUEST_NEWS_DETAIL);
                    }

                    @Override
                    public void onVideoClick(int position) {

                    }

                    @Override
                    public void onCoverClick(int position, View view, int videoIndex) {
                        // Opens the moment's videos starting at videoIndex, with a shared-element
                        // transition from the tapped view named "videos".
                        Intent intent = new Intent(context, MediaDetailsActivity.class);
                        intent.putExtra("videos", ((GroupNewsAdapter) adapter).getItem(position).getVideos());
                        intent.putExtra("position", videoIndex);
                        ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "videos");
                        startActivity(intent, transitionActivityOptions.toBundle());
                    }

                    @Override
                    public void onPictureClick(int position, View view, int imageIndex) {
                        // Same as the cover click but for the images, with the transition name
                        // "images".
                        Intent intent = new Intent(context, MediaDetailsActivity.class);
                        intent.putExtra("images", ((GroupNewsAdapter) adapter).getItem(position).getImages());
                        intent.putExtra("position", imageIndex);
                        ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "images");
                        startActivity(intent, transitionActivityOptions.toBundle());
                    }

                    @Override
                    public void onCommentClick(int childPos, int position, @Nullable CommentBean reply) {
                        GroupNewsBean bean = ((GroupNewsAdapter) adapter).getItem(position);
                        // Sends the moment id, author uid, row position and the comment being
                        // answered (reply may be null), opening with the fade-in and fade-out
                        // animations; the result returns under REQUEST_COMMENT.
                        Intent intent = new Intent(context, CommentSubmitActivity.class);
                        intent.putExtra("businessId", "60005");
                        intent.putExtra("contact_id", bean.getId());
                        intent.putExtra("contact_uid", bean.getUid());
                        intent.putExtra("position", position);
                        intent.putExtra("reply", reply);
                        Bundle option = ActivityOptions.makeCustomAnimation(context, R.anim.anim_alpha_in, R.anim.anim_alpha_out).toBundle();
                        startActivityForResult(intent, REQUEST_COMMENT, option);
                    }
                });
                break;
        }
    }

    /**
     * 请求成人教育数据
     *
     * @param isRefresh 是否刷新
     */
    private void loadUniversityFeed(boolean isRefresh) {
        // A refresh requests from cursor 0; a load-more sends the cursor saved by the previous
        // response.
        if (isRefresh) cursor = 0;
        InternalTask request = new UserContentListRequest(false);
        request.addParams("userId", userId);
        request.addParams("cursor", String.valueOf(cursor));

        disposables.add(HttpTool.start(request, new SimpleResponse<UniversityFeedBean>(isRefresh) {
            @Override
            public void onSuccess(UniversityFeedBean data) {
                // The cursor is taken before the null check, so a response without a list still
                // moves paging forward.
                cursor = data.getCursor();
                if (data.getList() == null) {
                    return;
                }
                // Read before any clear so that, on a load-more, it marks where the new rows
                // start.
                int old = adapter.getItemCount();
                if (isRefresh()) {
                    adapter.clear();
                }
                adapter.addAll(data.getList());
                // Computed after the new items are added, so it reflects the current row count.
                boolean showNoMoreHint = adapter.size() > 4;
                // Load-more stays enabled only while the response reports hasMore as 1.
                adapter.setCanLoading(data.getHasMore() == 1);
                adapter.setCanShowNone(showNoMoreHint);
                if (isRefresh()) {
                    adapter.notifyDataSetChanged();
                } else {
                    // A load-more notifies only the inserted range, then the row at index size(),
                    // one past the last item, is changed when there are more than 4 items and
                    // removed otherwise. Example: 3 old plus 2 new gives 5, so row 5 is changed; 1
                    // old plus 2 new gives 3, so row 3 is removed.
                    adapter.notifyItemRangeInserted(old, data.getList().size());
                    if (showNoMoreHint) {
                        adapter.notifyItemChanged(adapter.size());
                    } else {
                        adapter.notifyItemRemoved(adapter.size());
                    }
                }
                emptyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Load-more is switched off; rows already shown are kept and the overlay is
                // untouched. With an empty list, code 404 or getNetworkType returning anything but
                // 0 shows msg; otherwise a network-error widget appears whose tap reloads the
                // first page.
                adapter.setCanLoading(false);
                adapter.notifyDataSetChanged();
                if (adapter.size() != 0) return;
                if (code == 404 || NetworkUtil2.getNetworkType(context) != 0) {
                    showEmpty(msg);
                } else {
                    showNetworkError(view -> {
                        loadUniversityFeed(true);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                }
            }

            @Override
            public void onWillComplete(int code) {
                // Reports completion to the shared view model whether the request succeeded or
                // failed.
                viewModel.getFinished().setValue(true);
            }
        }));
    }


    /**
     * 加载用户发表动态
     *
     * @param isRefresh 是否刷新
     */
    private void loadGroupNews(boolean isRefresh) {
        if (isRefresh) cursor = 0;
        InternalTask request;
        // Type 1 requests the user's moments; any other type uses TeacherMomentRequest.
        if (type == 1) {
            request = new UserMomentListRequest(false);
        } else {
            request = new TeacherMomentRequest(false);
        }
        request.addParams("userId", userId);
        request.addParams("cursor", String.valueOf(cursor));
        disposables.add(HttpTool.start(request, new SimpleResponse<ResponseDataBean<GroupNewsBean>>(isRefresh) {
            @Override
            public void onSuccess(ResponseDataBean<GroupNewsBean> data) {
                // A successful load resets the MessageManager dynamic counter.
                MessageManager.getInstance().getDynamicCounter().reset();
                int old = adapter.size();
                // Rows are appended whatever isRefresh is; the refresh clear is done in
                // onWillComplete.
                adapter.addAll(data.getList());
                adapter.notifyItemRangeInserted(old, data.getList().size());
                adapter.setCanLoading(data.haveMore());
                // The no-more hint is turned on only when the server has no more and the list
                // exceeds 4 rows; nothing here turns it off.
                if (!data.haveMore() && adapter.size() > 4) {
                    adapter.setCanShowNone(true);
                }
                cursor = data.getCursor();
                emptyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int code, String msg) {
                adapter.setCanLoading(false);
                adapter.notifyDataSetChanged();
                if (adapter.size() != 0) return;
                if (code == 404 || NetworkUtil2.getNetworkType(context) != 0) {
                    showEmpty(msg);
                } else {
                    showNetworkError(view -> {
                        loadGroupNews(true);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                }
            }

            @Override
            public void onWillComplete(int code) {
                // On a refresh the list is emptied and fully redrawn before the finished value is
                // set.
                if (isRefresh()) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                viewModel.getFinished().setValue(true);
            }
        }));
    }

    /**
     * 根据类型加载对应数据
     *
     * @param isRefresh 是否刷新
     */
    private void loadByType(boolean isRefresh) {
        // Any type other than 0, 1 or 2 loads nothing.
        switch (type) {
            case 0:
                loadUniversityFeed(isRefresh);
                break;
            case 1:
                loadGroupNews(isRefresh);
                break;
            case 2:
                loadAlbums(isRefresh);
                break;
        }
    }

    public void loadAlbums(boolean isRefresh) {
        if (isRefresh) cursor = 0;
        InternalTask request = new ParsedTask<ResponseBean<ResponseDataBean<CmsAlbumBean>>>("/cms/album/getAlbumMyCreate", new TypeToken<ResponseBean<ResponseDataBean<CmsAlbumBean>>>() {
        }.getType());
        request.addParams("userId", userId);
        // Albums are requested 10 at a time.
        request.addParams("limit", "10");
        request.addParams("cursor", String.valueOf(cursor));
        disposables.add(HttpTool.start(request, new SimpleResponse<ResponseDataBean<CmsAlbumBean>>(isRefresh) {
            @Override
            public void onSuccess(ResponseDataBean<CmsAlbumBean> data) {
                cursor = data.getCursor();
                // A missing or empty list goes through onFailure with code -999, so it shows the
                // empty or network-error widget depending on getNetworkType.
                if (data.getList() == null || data.getList().size() == 0) {
                    onFailure(-999, "暂时没有课程");
                    return;
                }
                // isRefresh tells the adapter whether to replace its items or append to them.
                schoolAdapter.setOrAppendItems(isRefresh, data.getList());
                emptyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Unlike the other loaders this does not look at existing rows, so the widget
                // replaces the overlay even when albums are already listed.
                if (code == 404 || NetworkUtil2.getNetworkType(context) != 0) {
                    showEmpty(msg);
                } else {
                    showNetworkError(view -> {
                        loadAlbums(true);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                }
            }

            @Override
            public void onWillComplete(int code) {
                if (isRefresh()) {
                    // On a refresh the album adapter is cleared before the finished value is set.
                    schoolAdapter.clear();
                }
                viewModel.getFinished().setValue(true);
            }
        }));
    }

    /**
     * Shows msg in an EmptyContentWidget, wrap-content and horizontally centered, replacing any
     * earlier overlay content.
     */
    private void showEmpty(String msg) {
        EmptyContentWidget emptyWidget = new EmptyContentWidget(context);
        emptyWidget.setText(msg);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyWidget, layoutParams);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showNetworkError(View.OnClickListener retry) {
        NetworkDisableWidget networkDisable = new NetworkDisableWidget(context);
        // The whole widget is the tap target, so a tap anywhere on it runs the given retry.
        networkDisable.setOnClickListener(retry);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        emptyLayout.removeAllViews();
        emptyLayout.addView(networkDisable, layoutParams);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindView(@NonNull View itemView) {
    }

    @Override
    public int getLayoutId() {
        // One layout serves all three types; only the adapter differs.
        return R.layout.fragment_task_detail;
    }
}
