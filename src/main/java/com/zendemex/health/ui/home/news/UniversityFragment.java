/*
 * Shows a paged feed list for one channel, taken from the category bean in the arguments, with
 * pull-to-refresh, load-more and an empty-state message on failure. The refresh listener and the
 * adapter's loading listener both call getFeeds. A refresh resets cursor to 0, and every
 * successful response stores the server's cursor for the next page. onRequestData does not fetch
 * by itself; it only puts the refresh layout into its refreshing state. The fragment registers
 * with EventBus in onViewCreated and unregisters in onDestroyView. Tapping an item opens
 * UniversityDetailActivity with that feed item.
 */
package com.zendemex.health.ui.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.refresh.RefreshLayout;
import com.zendemex.base.BaseFragment;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.refresh.HeaderRefreshMessageHolder;
import com.zendemex.base.widgets.EmptyContentWidget;
import com.zendemex.health.R;
import com.zendemex.health.adapter.UniversityAdapter;
import com.zendemex.health.bean.FollowEventBean;
import com.zendemex.health.bean.UniversityFeedBean;
import com.zendemex.health.bean.UniversityCategoryBean;
import com.zendemex.health.task.FeedListRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 大学的栏目页
 */
public class UniversityFragment extends BaseFragment {

    /**
     * The subclass uses the same "sort" value for its own newInstance, so both classes must keep
     * this key in step.
     */
    private static final String ARG_PARAM = "sort";

    /**
     * Read in onCreate from the arguments and dereferenced in getFeeds, so the fragment must be
     * created with arguments holding this bean, as newInstance does.
     */
    private UniversityCategoryBean mSort;
    protected UniversityAdapter mAdapter;

    /********
     * 下一页的起始值
     ********/
    private long cursor;

    /**
     * Protected so subclasses can add views above the list and pad it, as the follow page does.
     */
    protected RefreshLayout mRefreshLayout;
    private HeaderRefreshMessageHolder refreshHolder;
    protected RecyclerView mListView;

    /**
     * Created only when a request fails while the list is empty. It is removed as soon as items
     * arrive or the view is destroyed.
     */
    private EmptyContentWidget emptyWidget;

    public static UniversityFragment newInstance(UniversityCategoryBean item) {
        UniversityFragment fragment = new UniversityFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSort = getArguments().getParcelable(ARG_PARAM);
        }
    }

    @Override
    public void onCreateOnce() {
        mAdapter = new UniversityAdapter(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must stay paired with the unregister in onDestroyView; EventBus throws if the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void onFindView(View rootView) {
        mRefreshLayout = rootView.findViewById(R.id.layout_refresh);
        refreshHolder = rootView.findViewById(R.id.refresh_header_view);
        mListView = rootView.findViewById(R.id.list_view);
    }

    @Override
    public void onInitView(View rootView) {
        mListView.setLayoutManager(new LinearLayoutManager(context));
        mListView.setAdapter(mAdapter);
        mRefreshLayout.setViewHolder(refreshHolder);
        // The refresh layout and its scroll helper are given the list and the adapter after the
        // adapter is attached.
        mRefreshLayout.setRecyclerView(mListView);
        mRefreshLayout.getScrollHelper().setRecyclerAdapter(mAdapter);
    }

    @Override
    public void onSetListener(View rootView) {
        mAdapter.setLoadingListener(() -> {
            // Load-more sends the cursor kept from the last response, so the next page is appended
            // rather than restarting.
            getFeeds(false);
        });

        mRefreshLayout.setOnRefreshListener(() -> {
            getFeeds(true);
        });

        mAdapter.setOnItemClickListener(mListView,  (index, itemView, position) -> {
            // Positions without a feed item, such as non-data rows, are ignored.
            if (mAdapter.getItem(position) == null) {
                return;
            }

            Intent intent = new Intent(context, UniversityDetailActivity.class);
            intent.putExtra("feed_bean", mAdapter.getItem(position));
            intent.putExtra("content_bean", (Parcelable) mAdapter.getItem(position).getContent());
            startActivity(intent);
        });
    }

    @Override
    public void onRequestData(boolean delay) {
        // Example: returning to a filled list with delay false keeps the current items, while an
        // empty list or a delayed request shows the refresh indicator.
        if (delay || mAdapter.size() == 0) {
            mRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_university;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // The widget belongs to the view being destroyed, so the reference is dropped before a new
        // view is built.
        if (emptyWidget != null) {
            mRefreshLayout.removeView(emptyWidget);
            emptyWidget = null;
        }
        super.onDestroyView();
    }

    /**
     * 双击刷新
     */
    public void onDoubleClick() {
        // A double tap at the top refreshes; further down it only scrolls to the top, and a second
        // double tap there refreshes.
        if (mListView.computeVerticalScrollOffset() == 0) {
            mRefreshLayout.setRefreshing(true);
        } else {
            mListView.smoothScrollToPosition(0);
        }
    }

    /*********
     * 获取知识列表
     ******/
    private void getFeeds(boolean refresh) {
        if (refresh) {
            // A refresh restarts from cursor 0, so the server's first page replaces the list.
            cursor = 0;
        }
        FeedListRequest feedListRequest = new FeedListRequest();
        feedListRequest.addParams("channelId", mSort.getChannelId());
        // childId is sent only when a default child exists; otherwise the channel is queried
        // without it.
        if (CurrentData.children().getDefault() != null) {
            feedListRequest.addParams("childId", CurrentData.children().getDefault().getId());
        }
        feedListRequest.addParams("cursor", String.valueOf(cursor));
        // The refresh flag given to SimpleResponse is read back below through isRefresh().
        disposables.add(HttpTool.start(feedListRequest, new SimpleResponse<ResponseDataBean<UniversityFeedBean.ListBean>>(refresh) {
            @Override
            public void onWillComplete(int flags) {
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(ResponseDataBean<UniversityFeedBean.ListBean> responseBean) {
                // The cursor is stored before the null-list check, so even a response without a
                // list moves paging forward.
                cursor = responseBean.getCursor();
                if (responseBean.getList() == null) return;
                // The counts are taken before any clear or add. countOld is where the inserted
                // range starts, and isFull is true only if more than 4 items were listed before,
                // for example 5.
                int countOld = mAdapter.getItemCount();
                boolean isFull = mAdapter.size() > 4;

                if (isRefresh()) {
                    mAdapter.clear();
                }
                mAdapter.addAll(responseBean.getList());
                mAdapter.setCanLoading(responseBean.haveMore());
                mAdapter.setCanShowNone(isFull);
                // A refresh rebinds everything. A page load inserts the new rows after countOld,
                // then changes or removes the row at index size(), just past the data, depending
                // on isFull.
                if (isRefresh()) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.notifyItemRangeInserted(countOld, responseBean.getList().size());
                    if (isFull) {
                        mAdapter.notifyItemChanged(mAdapter.size());
                    } else {
                        mAdapter.notifyItemRemoved(mAdapter.size());
                    }
                }

                // Any data present clears an empty state left by an earlier failure.
                if (mAdapter.size() > 0 && emptyWidget != null) {
                    mRefreshLayout.removeView(emptyWidget);
                    emptyWidget = null;
                }
            }

            @Override
            public void onFailure(int flags, String errorMessage) {
                boolean isFull = mAdapter.size() > 4;
                mAdapter.setCanShowNone(isFull);
                // Load-more is turned off after a failure, so the loading listener stops paging
                // until the next successful response re-enables it.
                mAdapter.setCanLoading(false);
                if (isRefresh()) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (isFull) {
                        mAdapter.notifyItemChanged(mAdapter.size());
                    } else {
                        mAdapter.notifyItemRemoved(mAdapter.size());
                    }
                }
                // The empty widget is reused if it already exists, and indexOfChild keeps it from
                // being added twice; it shows the failure message.
                if (mAdapter.size() == 0) {
                    if (emptyWidget == null) {
                        emptyWidget = new EmptyContentWidget(getContext());
                    }
                    emptyWidget.setText(errorMessage);
                    if (mRefreshLayout.indexOfChild(emptyWidget) < 0) {
                        mRefreshLayout.addView(emptyWidget);
                    }
                }
            }
        }));
    }

    /**
     * Runs on an EventBus background thread, not the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onFollowUser(FollowEventBean eventBean) {
        mAdapter.size();
    }
}
