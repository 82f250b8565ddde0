/*
 * Shows the detail screen for one content item. On the first data request it loads the item's
 * detail, and only when that succeeds does it load comments, both recommendation lists and a
 * view-history entry. The loaded bean in feedBean is shared state: like, collect, share and
 * comment actions read it and return early while it is still null. Like and collect pick a dig or
 * undig request from the bean's current flag, then flip the flag and the button when the request
 * succeeds. The comment and reply screens are opened for a result, and onActivityResult uses that
 * result to update the comment list and counts in place. Subclasses draw the detail body through
 * bindFeed.
 */
package com.zendemex.health.ui.home.news;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.view.UIToast;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.BaseFragment;
import com.zendemex.base.bean.CommonCardBean;
import com.zendemex.base.bean.CommonPageBean;
import com.zendemex.base.view.Button;
import com.zendemex.health.R;
import com.zendemex.health.adapter.UniversityAdapter;
import com.zendemex.health.adapter.UniversityCommentAdapter;
import com.zendemex.health.bean.CommentBean;
import com.zendemex.health.bean.TestStatusBean;
import com.zendemex.health.bean.UniversityFeedBean;
import com.zendemex.health.bean.UniversityFeedNormalBean;
import com.zendemex.health.data.bean.Card148Bean;
import com.zendemex.health.health_ui.common.HealthAdapter;
import com.zendemex.health.widget.CommentInfoWidget;
import com.zendemex.health.widget.UniversityCollectButton;
import com.zendemex.health.widget.UniversityFavoriteButton;

import app.health.util.StringUtils;
import app.health.util.HealthLog;
import app.share.ui.SharePlatformDialog;
import app.http.task.ParsedTask;
import app.util2.UrlRouter;
import app.util2.CardDataFactory;
import app.util2.UrlTracker;
import app.health.card.Card148Item;
import app.health.item.HealthDataItem;
import app.request.TestStatusRequest;
import app.request.DigRequest2;
import app.request.UnDigRequest2;
import app.request.CommentListRequest3;
import app.request.ContentInfoRequest;
import app.login.LoginGuard;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 头条详情基类
 */
public abstract class UniversityDetailBaseFragment extends BaseFragment {
    public UniversityCommentAdapter commentAdapter;
    public UniversityAdapter universityAdapter;
    public UniversityFavoriteButton favoriteButton;
    public UniversityCollectButton collectButton;
    public AppBarLayout appBarLayout;
    public CommentInfoWidget commentInfoWidget;
    public RecyclerView recommendRecyclerView;

    public RecyclerView commentRecyclerView;


    /**
     * Null until the detail request succeeds. Every action that needs the item checks for null
     * first.
     */
    public UniversityFeedNormalBean feedBean;

    public View footerView;
    public Button titleButton;
    /**
     * These request codes tell the two branches of onActivityResult apart: REQUEST_COMMENT comes
     * from the comment editor, REQUEST_REPLY from the reply screen.
     */
    public static final int REQUEST_COMMENT = 1, REQUEST_REPLY = 2;
    public RecyclerView healthRecyclerView;
    public View healthContainer;
    public HealthAdapter healthAdapter;
    /**
     * Every request in this class sends this id, so it must be set before the first data request.
     */
    public String contentId;
    /**
     * Number of the last comment page requested. A refresh resets it to 0, and it is
     * pre-incremented before each request, so the first page sent is 1.
     */
    public int pageIndex;

    /**
     * Set from the Card148 item that was last clicked. refreshTestStatus reads it later.
     */
    public String scaleId;

    /**
     * Holds the items from the last bindCards call, so that loadTestStatus can reach the Card148
     * items without going through the adapter.
     */
    public List<HealthDataItem<?, ? extends RecyclerView.ViewHolder>> cardList = new ArrayList<>();

    @Override
    public void onCreateOnce() {
        commentAdapter = new UniversityCommentAdapter(true);
        commentRecyclerView.setAdapter(commentAdapter);
        universityAdapter = new UniversityAdapter(false, true);
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Nested scrolling is turned off so this list moves with the surrounding coordinator and
        // app-bar layout instead of scrolling on its own.
        recommendRecyclerView.setNestedScrollingEnabled(false);
        recommendRecyclerView.setAdapter(universityAdapter);
        healthAdapter = new HealthAdapter(activity);
        healthRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        healthRecyclerView.setNestedScrollingEnabled(false);
        healthRecyclerView.setAdapter(healthAdapter);
    }

    @Override
    public void onFindView(@NonNull View view) {
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        commentInfoWidget = view.findViewById(R.id.commentInfoWidget);
        recommendRecyclerView = view.findViewById(R.id.rv_recommend);
        healthContainer = view.findViewById(R.id.header_health);
        healthRecyclerView = view.findViewById(R.id.health_list_view);
        commentRecyclerView = view.findViewById(R.id.list_view);
        favoriteButton = view.findViewById(R.id.btn_favorite);
        collectButton = view.findViewById(R.id.btn_go_collect);
        titleButton = view.findViewById(R.id.btn_title);
        footerView = view.findViewById(R.id.footerView);
    }

    @Override
    public void onInitView(@NonNull View view) {
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onSetListener(@NonNull View view) {
        // Position -1 means a new top-level comment. onActivityResult treats that value as "insert
        // at the top" rather than "reply to an existing row".
        view.findViewById(R.id.btn_comment).setOnClickListener(v -> {
            openCommentSubmit(-1, null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view.findViewById(R.id.btn_share).setOnClickListener(v -> {
            share();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        favoriteButton.setOnClickListener(v -> {
            toggleLike();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        collectButton.setOnClickListener(v -> {
            toggleCollect();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Loading more always appends the next page (isRefresh false), so pageIndex keeps counting
        // up from the last request.
        commentAdapter.setLoadingListener(() -> {
            loadComments(false);
        });
        commentAdapter.setRecyclerAndListener(commentRecyclerView, new UniversityCommentAdapter.CommentActionListener() {
            @Override
            public void onUserClick(String userId) {

            }

            @Override
            public void onReplyClick(int position) {
                // Opens the reply screen with reply_now set. onMoreClick opens the same screen
                // without that flag. Both use REQUEST_REPLY, so the returned position and count
                // update that row.
                Intent intent = new Intent(context, UniversityReplayCommentActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("comment_bean", commentAdapter.getItem(position));
                intent.putExtra("reply_now", true);
                Bundle bundle = ActivityOptions.makeCustomAnimation(
                        context,
                        R.anim.anim_alpha_in,
                        R.anim.anim_alpha_out
                ).toBundle();
                startActivityForResult(
                        intent,
                        REQUEST_REPLY,
                        bundle
                );
            }

            @Override
            public void onDeleteClick(int position) {
                // Only the local list and the counter change here; no request is sent from this
                // handler. The counter drops by one even though the row's replies may go with it.
                commentAdapter.remove(position);
                commentAdapter.notifyItemRemoved(position);
                commentInfoWidget.increaseNumber(-1);
            }

            @Override
            public void onMoreClick(int position) {
                Intent intent = new Intent(context, UniversityReplayCommentActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("comment_bean", commentAdapter.getItem(position));
                Bundle bundle = ActivityOptions.makeCustomAnimation(
                        context,
                        R.anim.anim_alpha_in,
                        R.anim.anim_alpha_out
                ).toBundle();
                startActivityForResult(
                        intent,
                        REQUEST_REPLY,
                        bundle
                );
            }
        });

        // Each recommended row carries its own scheme, and the router opens it.
        universityAdapter.setOnItemClickListener(recommendRecyclerView, (viewType, itemView, position) -> {
            UrlRouter.getInstance().openUrl(activity, universityAdapter.getItem(position).getScheme());
        });
    }

    @Override
    public void onRequestData(boolean isFirstLoad) {
        // Only the first load fetches the detail. Later calls do nothing, so a reload has to call
        // loadFeedDetail by another route.
        if (isFirstLoad) {
            loadFeedDetail();
        }
    }

    /**
     * Called with the new detail before feedBean is assigned, so inside this method feedBean still
     * holds its previous value (null on the first load).
     */
    public abstract void bindFeed(UniversityFeedNormalBean bean);

    private void loadFeedDetail() {
        //请求详情
        ContentInfoRequest task = new ContentInfoRequest();
        task.addParams("contentId", contentId);
        disposables.add(HttpTool.start(task, new Response<UniversityFeedNormalBean>() {
            @Override
            public void onSuccess(UniversityFeedNormalBean data) {
                bindFeed(data);
                feedBean = data;

                // Gives the comment adapter the author's user id, taken from the loaded detail.
                commentAdapter.setOwnerId(data.getUserId());
                // A flag value of 1 means set; any other value is shown as not set.
                favoriteButton.setFavorite(data.getHasEnjoy() == 1);
                collectButton.setFavorite(feedBean.getHasFavorite() == 1);

                // The dependent loads start only here. If the detail request fails, the user sees
                // a toast and the comment, recommendation and card lists stay empty.
                loadComments(true);
                loadContentRecommend();
                loadDetailRecommend();
                recordHistory();
            }

            @Override
            public void onWillComplete(int code) {
              }

            @Override
            public void onFailure(int code, String msg) {
                UIToast.show(getActivity(), msg);
            }
        }));
    }

    /**
     * 头条详情相关推荐
     */
    public void loadDetailRecommend() {
        // Loads the card-based recommendations for this item. A null or empty page hides both the
        // card list and its header container. A failure is ignored and leaves the section as it
        // was.
        InternalTask task = new ParsedTask<>("/cms/recommendRelation/getDetailRecommend", new TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Object>>>>() {
        }.getType());

        task.addParams("contentId", contentId);
        task.addParams("businessId", "72001");

        disposables.add(HttpTool.start(task, new Response<CommonPageBean<CommonCardBean<Object>>>() {
            @Override
            public void onSuccess(CommonPageBean<CommonCardBean<Object>> data) {
                if (data != null && data.getData() != null && data.getData().size() != 0) {
                    bindCards(data.getData());
                } else {
                    healthRecyclerView.setVisibility(View.GONE);
                    healthContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        }));
    }

    /**
     * 相关推荐接口
     */
    public void loadContentRecommend() {
        // Loads related content. An empty result calls onFailure with placeholder arguments, so
        // the empty case and the failure case share the same hiding of the list, its title and its
        // footer. addAll appends, so calling this twice would show the items twice.
        InternalTask task = new ParsedTask<>("/cms/app/getContentRecommend", new TypeToken<ResponseBean<List<UniversityFeedBean.ListBean>>>() {
        }.getType());
        task.addParams("contentId", contentId);
        disposables.add(HttpTool.start(task, new Response<List<UniversityFeedBean.ListBean>>() {
            @Override
            public void onSuccess(List<UniversityFeedBean.ListBean> data) {
                if (StringUtils.isNotEmpty(data)) {
                    universityAdapter.addAll(data);
                    universityAdapter.notifyDataSetChanged();
                } else {
                    this.onFailure(0, "");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                recommendRecyclerView.setVisibility(View.GONE);
                titleButton.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Likes or unlikes the item, after the login and feedBean checks. The button is disabled until
     * the request completes, which stops a second tap from sending a duplicate request. The
     * tracking event is sent before the request, whatever its outcome. Example: hasEnjoy is 1, so
     * an undig request is sent; on success the flag becomes 0 and the button shows as not liked.
     */
    private void toggleLike() {
        if (!LoginGuard.INSTANCE.isLoggedIn(context)) {
            return;
        }
        if (feedBean == null) {
            return;
        }
        favoriteButton.setEnabled(false);
        InternalTask task;
        if (feedBean.getHasEnjoy() == 1) {
            Map<String, Object> eventTrack = new HashMap<>();
            eventTrack.put("business_id", feedBean.getContentId());
            eventTrack.put("business_name", feedBean.getTitle());
            // The category label depends only on whether the videos list is non-empty. A null list
            // counts the same as an empty one.
            if (feedBean.getVideos() != null && feedBean.getVideos().size() > 0) {
                eventTrack.put("cate_type", "\u5934\u6761\u89c6\u9891");
            } else {
                eventTrack.put("cate_type", "\u5934\u6761\u6587\u7ae0");
            }
            eventTrack.put("fabulous_operation", "\u53d6\u6d88\u70b9\u8d5e");

            UrlTracker.INSTANCE.trackEvent("Fabulous", eventTrack);

            task = new UnDigRequest2("70001");
        } else {
            Map<String, Object> eventTrack = new HashMap<>();
            eventTrack.put("business_id", feedBean.getContentId());
            eventTrack.put("business_name", feedBean.getTitle());
            if (feedBean.getVideos() != null && feedBean.getVideos().size() > 0) {
                eventTrack.put("cate_type", "\u5934\u6761\u89c6\u9891");
            } else {
                eventTrack.put("cate_type", "\u5934\u6761\u6587\u7ae0");
            }
            eventTrack.put("fabulous_operation", "\u70b9\u8d5e");
            UrlTracker.INSTANCE.trackEvent("Fabulous", eventTrack);

            task = new DigRequest2("70001");
        }
        // Both request types send the same contentId parameter; only the request class and the
        // business code differ.
        task.addParams("contentId", feedBean.getContentId());
        disposables.add(HttpTool.start(task, new Response<String>() {
            @Override
            public void onWillComplete(int code) {
                // Re-enabling happens here rather than in onSuccess or onFailure, so the button
                // comes back after either outcome.
                favoriteButton.setEnabled(true);
            }

            @Override
            public void onSuccess(String data) {
                // Flips the local flag first and then draws the button from the new value. On
                // failure neither changes, so the button keeps its old state.
                feedBean.setHasEnjoy(feedBean.getHasEnjoy() == 1 ? 0 : 1);
                favoriteButton.setFavorite(feedBean.getHasEnjoy() == 1);
            }

            @Override
            public void onFailure(int code, String msg) {
                UIToast.show(getContext(), msg);
            }
        }));
    }

    /**
     * Reuses the scaleId stored by the last Card148 click. Before any click it passes null.
     */
    public void refreshTestStatus() {
        loadTestStatus(scaleId);
    }

    /**
     * Same pattern as toggleLike, with a different business code and the favorite flag. Tracking
     * is sent before the request, and the button stays disabled until the request completes.
     */
    private void toggleCollect() {
        if (!LoginGuard.INSTANCE.isLoggedIn(context)) {
            return;
        }
        if (feedBean == null) {
            return;
        }
        collectButton.setEnabled(false);
        InternalTask task;
        if (feedBean.getHasFavorite() == 1) {
            Map<String, Object> eventTrack = new HashMap<>();
            eventTrack.put("business_id", feedBean.getContentId());
            eventTrack.put("business_name", feedBean.getTitle());
            if (feedBean.getVideos() != null && feedBean.getVideos().size() > 0) {
                eventTrack.put("cate_type", "\u5934\u6761\u89c6\u9891");
            } else {
                eventTrack.put("cate_type", "\u5934\u6761\u6587\u7ae0");
            }
            eventTrack.put("collect_operation", "\u53d6\u6d88\u6536\u85cf");
            UrlTracker.INSTANCE.trackEvent("Collect", eventTrack);
            task = new UnDigRequest2("70002");
        } else {
            Map<String, Object> eventTrack = new HashMap<>();
            eventTrack.put("business_id", feedBean.getContentId());
            eventTrack.put("business_name", feedBean.getTitle());
            if (feedBean.getVideos() != null && feedBean.getVideos().size() > 0) {
                eventTrack.put("cate_type", "\u5934\u6761\u89c6\u9891");
            } else {
                eventTrack.put("cate_type", "\u5934\u6761\u6587\u7ae0");
            }
            eventTrack.put("collect_operation", "\u6536\u85cf");
            UrlTracker.INSTANCE.trackEvent("Collect", eventTrack);

            task = new DigRequest2("70002");
        }
        task.addParams("contentId", feedBean.getContentId());
        disposables.add(HttpTool.start(task, new Response<String>() {
            @Override
            public void onWillComplete(int code) {
                collectButton.setEnabled(true);
            }

            @Override
            public void onSuccess(String data) {
                // The button is drawn from the old flag negated, and then the flag is flipped.
                // Both orders end with the button matching the new flag.
                collectButton.setFavorite(feedBean.getHasFavorite() != 1);
                feedBean.setHasFavorite(feedBean.getHasFavorite() == 1 ? 0 : 1);
            }

            @Override
            public void onFailure(int code, String msg) {
                UIToast.show(getContext(), msg);
            }
        }));
    }

    /**
     * Records that the item was viewed. It is skipped when the user is not logged in, and the
     * result is only logged, so a failure has no visible effect.
     */
    private void recordHistory() {
        if (!LoginGuard.INSTANCE.isLoggedIn(context)) {
            return;
        }
        if (feedBean == null) {
            return;
        }
        InternalTask task;
        task = new DigRequest2("70003");
        task.addParams("contentId", feedBean.getContentId());
        disposables.add(HttpTool.start(task, new Response<String>() {
            @Override
            public void onSuccess(String data) {
                HealthLog.error("feed--", "  历史记录成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                HealthLog.error("feed--", "  历史记录失败");
            }
        }));
    }

    /**
     * Does nothing if the detail or its share info is missing. Otherwise it picks one of two
     * category labels by whether the item has videos.
     */
    public void share() {
        UniversityFeedNormalBean item = feedBean;

        if (item == null || item.getShareInfo() == null) {
            return;
        }

        String categoryName = "";
        if (item.getVideos() != null && item.getVideos().size() > 0) {
            categoryName = "头条视频";
        } else {
            categoryName = "头条文章";
        }

        // Passes the contentId field, not the id inside the bean, as the shared item's id.
        new SharePlatformDialog(
                context,
                getActivity(),
                R.style.DialogBottom,
                item.getShareInfo(),
                "11",
                categoryName,
                contentId,
                item.getTitle()
        ).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMMENT && resultCode == Activity.RESULT_OK && data != null) {
            final int position = data.getIntExtra("position", -1);
            final CommentBean comment = data.getParcelableExtra("content");
            if (comment != null) {
                if (position == -1) {
                    commentInfoWidget.increaseNumber(1);
                    commentAdapter.notifyItemInserted(0);
                    commentAdapter.add(0, comment);
                    commentAdapter.notifyItemRangeChanged(1, commentAdapter.size() - 1);
                } else {
                    if (position < commentAdapter.size()) {
                        commentAdapter.getItem(position).setReplayCount(commentAdapter.getItem(position).getReplayCount() + 1);
                        commentAdapter.notifyItemChanged(position);
                    }
                }
            }
        }
        // Replaces the row's reply count with the returned count, which defaults to 0 if the extra
        // is missing. Positions outside 0..size-1 are ignored.
        if (requestCode == REQUEST_REPLY && resultCode == Activity.RESULT_OK && data != null) {
            final int position = data.getIntExtra("position", -1);
            if (position > -1 && position < commentAdapter.size()) {
                commentAdapter.getItem(position).setReplayCount(data.getIntExtra("comment_count", 0));
                commentAdapter.notifyItemChanged(position);
            }
        }

    }


    /**
     * 打开评论
     *
     * @param position 打开当前评论
     */
    private void openCommentSubmit(int position, CommentBean data) {
        if (!LoginGuard.INSTANCE.isLoggedIn(context, 0)) {
            return;
        }
        if (feedBean == null) {
            UIToast.show(context, "系统错误，不能评论");
            return;
        }
        Intent intent = new Intent(context, CommentSubmitActivity.class);
        intent.putExtra("businessId", "60006");
        intent.putExtra("contact_id", contentId);
        intent.putExtra("contact_uid", feedBean.getUserId());
        intent.putExtra("position", position);
        intent.putExtra("reply", data);
        Bundle bundle = ActivityOptions.makeCustomAnimation(
                context, R.anim.anim_alpha_in, R.anim.anim_alpha_out).toBundle();
        startActivityForResult(intent, REQUEST_COMMENT, bundle);
    }


    private void toggleAppBarExpanded() {

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        if (behavior instanceof AppBarLayout.Behavior) {
            int topAndBottomOffset = ((AppBarLayout.Behavior) behavior).getTopAndBottomOffset();
            if (-topAndBottomOffset == (appBarLayout.getHeight() - commentInfoWidget.getHeight())) {
                appBarLayout.setExpanded(true, true);
            } else {
                appBarLayout.setExpanded(false, true);
            }
        }

    }

    /**
     * Loads one page of comments. A refresh resets pageIndex, so it sends page 1, and the next
     * load-more sends page 2. On success, a refresh clears the old rows before adding the new
     * ones. haveMore decides whether more can load, and the "none" marker is enabled only when
     * there is no more and more than seven comments are shown. The total is written to the counter
     * only on refresh.
     */
    private void loadComments(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 0;
        }
        CommentListRequest3 task = new CommentListRequest3();
        task.addParams("businessId", "60006");
        task.setParams(contentId);
        task.addParams("page", String.valueOf(++pageIndex));
        disposables.add(HttpTool.start(task, new SimpleResponse<ResponseDataBean<CommentBean>>(isRefresh) {
            @Override
            public void onSuccess(ResponseDataBean<CommentBean> data) {
                if (isRefresh() && commentAdapter.size() > 0) {
                    commentAdapter.clear();
                    commentAdapter.notifyDataSetChanged();
                }
                int position = commentAdapter.size() + 1;
                int size = data.getList().size();
                commentAdapter.addAll(data.getList());
                commentAdapter.notifyItemRangeInserted(position, size);
                commentAdapter.setCanLoading(data.haveMore());
                if (!data.haveMore()&&commentAdapter.size()>7){
                    commentAdapter.setCanShowNone(true);
                }
                if (isRefresh()) {
                    commentInfoWidget.setNumber(data.getTotal());
                }
            }

            @Override
            public void onWillComplete(int code) {
            }

            @Override
            public void onFailure(int code, String msg) {
                // When this error code arrives and the list is empty, the counter is set to zero.
                // On any failure, loading is turned off.
                if (code == 100111004 && commentAdapter.size() == 0) {
                    commentInfoWidget.setNumber(0);
                }
                if (commentAdapter.size()>7){
                    commentAdapter.setCanShowNone(true);
                }
                commentAdapter.setCanLoading(false, true);
            }
        }));
    }

    /**
     * Rebuilds the card list from the response through the card factory. Each Card148 item gets
     * two click handlers and the shared adapter. Clicking an item stores its scaleId and opens its
     * report scheme for a result, so refreshTestStatus can later update that scale.
     */
    private void bindCards(List<CommonCardBean<Object>> commonCardBeans) {
        cardList.clear();
        List<HealthDataItem<?, ? extends RecyclerView.ViewHolder>> items = CardDataFactory.INSTANCE.createCardItems(commonCardBeans, "w文章推荐列表");
        cardList.addAll(items);
        for (HealthDataItem<?, ? extends RecyclerView.ViewHolder> item : items) {
            if (item instanceof Card148Item) {
                ((Card148Item) item).setChildButtonClick(new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String scheme) {
                        UrlRouter.getDefault().openUrl(requireActivity(), scheme);
                        return null;
                    }
                });

                ((Card148Item) item).setItemClick(new Function1<Card148Bean, Unit>() {
                    @Override
                    public Unit invoke(Card148Bean card148Bean) {
                        scaleId = card148Bean.getScaleId();
                        UrlRouter.getInstance().openSchemeForResult(requireActivity(), card148Bean.getReportScheme(), 1012);
                        item.setAdapter(healthAdapter);
                        return null;
                    }
                });
                // Each Card148 item is given the adapter before setItems runs.
                item.setAdapter(healthAdapter);
            }
        }
        healthAdapter.setItems(items, true, true);
    }

    /**
     * Asks for the test status of one scale. The returned bean is pushed into every Card148 item
     * in cardList, and then the whole list is redrawn. A null response or a failure leaves the
     * cards unchanged.
     */
    private void loadTestStatus(String scaleId) {
        TestStatusRequest healthTestRequest = new TestStatusRequest();
        healthTestRequest.addParams("scaleId", scaleId);
        disposables.add(HttpTool.start(healthTestRequest, new Response<TestStatusBean>() {
            @Override
            public void onSuccess(TestStatusBean data) {
                if (data != null) {
                    for (HealthDataItem<?, ? extends RecyclerView.ViewHolder> healthDataItem : cardList) {
                        if (healthDataItem instanceof Card148Item) {
                            ((Card148Item) healthDataItem).setScaleId(data);
                        }
                    }
                    healthAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        }));
    }
}
