/*
 * A base for list screens of HealthDataItem rows. initView binds the header, refresh layout,
 * RecyclerView, bottom container and loading layout from one layout. onViewCreated then calls
 * loadData once, unless lazy loading is on. Subclasses read and set the paging cursor, the
 * has-more flag and the item list as plain fields between pages. Most getters here are aliases
 * that return the same field.
 */
package com.zendemex.health.health_ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.health.R;
import com.zendemex.health.framework.ui.IFragment;
import com.zendemex.health.framework.vm.IViewModel;
import com.zendemex.health.health_ui.common.HealthAdapter;

import java.util.ArrayList;
import java.util.List;

import app.health.item.HealthDataItem;

/**
 * 下拉刷新列表页: a header, a SmartRefreshLayout around a RecyclerView, a bottom container and a
 * loading/status layout over them. The screen keeps its list items, adapter, cursor and has-more
 * flag here; initData reads its arguments before the view model is made.
 */
public abstract class HealthRefreshFragment<VM extends IViewModel> extends IFragment<VM> {

    /**
     * Bound in initView and null before it. Nothing here clears them, so after onDestroyView they
     * still point at the old views.
     */
    protected SmartRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected AutoClearAnimationFrameLayout mLoadingLayout;
    protected FrameLayout mContentFrame;
    protected LinearLayout mHeaderLayout;
    protected LinearLayout mBottomContainer;

    protected HealthAdapter mAdapter;
    /**
     * The screen's own list, separate from the adapter's, so changes here show only once they are
     * passed to one of the adapter's set methods.
     */
    protected final List<HealthDataItem<?, ? extends RecyclerView.ViewHolder>> mDataSets = new ArrayList<>();

    // 分页游标, null = 第一页
    protected Long mCursor;
    /**
     * False until a subclass sets it; nothing in this class reads it.
     */
    protected boolean mHaveMore;

    // true: 等到页面可见(onResume)再加载, false: 视图创建后即加载
    private boolean lazyLoad;
    /**
     * True from onViewCreated until onDestroyView, so isPrepared tells whether the bound views
     * belong to a live view.
     */
    private boolean prepared;

    /**
     * 读取参数
     */
    public abstract void initData();

    @Override
    public int getLayoutId() {
        // initView looks up its views by id in this layout, so any replacement layout must keep
        // those ids or the fields end up null.
        return R.layout.fragment_health_refresh;
    }

    @Override
    public void initParams() {
        initData();
    }

    @Override
    public void initView(@NonNull View view) {
        mContentFrame = view.findViewById(R.id.health_content_frame);
        mHeaderLayout = view.findViewById(R.id.health_header_layout);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mBottomContainer = view.findViewById(R.id.health_bottom_container);
        mLoadingLayout = view.findViewById(R.id.autoclearanimation);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prepared = true;
        // Loads right away only when lazy loading is off and getFirstLoad holds. resetFirstLoad
        // runs before loadData, so the flag is reset even if the load throws.
        if (!lazyLoad && getFirstLoad()) {
            resetFirstLoad();
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so the flag is already false while the base class tears the view
        // down.
        prepared = false;
        super.onDestroyView();
    }

    public VM viewModel() {
        return getViewModel();
    }

    /** The same view model, under the name the list screens read (mViewModel). */
    public VM getMViewModel() {
        return getViewModel();
    }

    /**
     * true: the screen makes its own view model in createSelfViewModel and hands it to setViewModel
     */
    public void setCustomViewModel(boolean custom) {
        // Only forwards to setViewCreated; this class keeps no flag of its own for it.
        setViewCreated(custom);
    }

    public void setLazyLoad(boolean lazy) {
        // Read only in onViewCreated, so it must be set before the view is created to change the
        // first load.
        lazyLoad = lazy;
    }

    public void willLazyInit(boolean lazy) {
        setLazyLoad(lazy);
    }

    /**
     * 视图已创建
     */
    public boolean isPrepared() {
        return prepared;
    }

    public SmartRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public SmartRefreshLayout refreshLayout() {
        return mRefreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public RecyclerView recyclerView() {
        return mRecyclerView;
    }

    public RecyclerView getRecycler() {
        return mRecyclerView;
    }

    public AutoClearAnimationFrameLayout getLoadingLayout() {
        return mLoadingLayout;
    }

    public AutoClearAnimationFrameLayout loadingLayout() {
        return mLoadingLayout;
    }

    public AutoClearAnimationFrameLayout getStatusLayout() {
        return mLoadingLayout;
    }

    public FrameLayout getContentFrame() {
        return mContentFrame;
    }

    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public LinearLayout bottomContainer() {
        return mBottomContainer;
    }

    public HealthAdapter getListAdapter() {
        // Made on first use with requireContext, which throws while the fragment is not attached.
        // Nothing here attaches the adapter to mRecyclerView.
        if (mAdapter == null) {
            mAdapter = new HealthAdapter(requireContext());
        }
        return mAdapter;
    }

    public HealthAdapter healthAdapter() {
        return getListAdapter();
    }

    public void setHealthAdapter(HealthAdapter adapter) {
        // Replaces the cached adapter; passing null makes the next getListAdapter build a new one.
        mAdapter = adapter;
    }

    public List<HealthDataItem<?, ? extends RecyclerView.ViewHolder>> getItems() {
        // Returns the live list, not a copy. itemList, getDataList and dataList return it too.
        return mDataSets;
    }

    public List<HealthDataItem<?, ? extends RecyclerView.ViewHolder>> itemList() {
        return mDataSets;
    }

    public List<HealthDataItem<?, ? extends RecyclerView.ViewHolder>> getDataList() {
        return mDataSets;
    }

    public List<HealthDataItem<?, ? extends RecyclerView.ViewHolder>> dataList() {
        return mDataSets;
    }

    public Long getCursor() {
        return mCursor;
    }

    /**
     * Pass null to start again from the first page; updateCursor writes the same field.
     */
    public void setCursor(Long cursor) {
        mCursor = cursor;
    }

    public void updateCursor(Long cursor) {
        mCursor = cursor;
    }

    public boolean hasMore() {
        return mHaveMore;
    }

    public void setHasMore(boolean hasMore) {
        mHaveMore = hasMore;
    }

    public void updateHasMore(boolean hasMore) {
        mHaveMore = hasMore;
    }
}
