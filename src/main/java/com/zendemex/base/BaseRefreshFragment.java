/*
 * Base fragment for list screens that load pages into a SmartRefreshLayout along one of two paths.
 * In config mode a subclass sets path, responseType and mAdapter or baseAdapter in initConfig.
 * loadData and reloadData then hand off to getData, which merges filters and fixed params, adds
 * page or cursor params and reports through requestOK and requestError. Without an adapter, the
 * older path picks one of three request shapes from pagedMode and totalMode: page/limit read as a
 * ResponseDataBean, page/limit read as a ResponseDataBeanInt, or cursor/limit read as a plain
 * list. Both paths share refreshing, loading, page and totalPages, which the refresh and load-more
 * listeners read to decide whether to request and which page to ask for.
 */
package com.zendemex.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.view.UIToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zendemex.base.base.BaseRecycleAdapter;
import com.zendemex.base.bean.ResponseDataBeanInt;
import com.zendemex.base.network.FormTask;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;

import app.http.task.BaseTask;
import app.health.core.paging.PageLoader;
import app.health.util.DeviceUtils;
import app.health.util.HealthLog;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *         desc : 数据加载Fragment
 */
public abstract class BaseRefreshFragment<T> extends BaseFragment {

    /**
     * On the older path its start id becomes the cursor when appending; setting it alone is enough
     * to send loadData to getData.
     */
    public BaseAdapter<T, ? extends RecyclerView.ViewHolder> baseAdapter;
    /**
     * Checked first by addCursorParams; its type key is sent as the cursor when appending.
     */
    public BaseRecycleAdapter<T> recycleAdapter;
    /**
     * Last fallback for the cursor when neither adapter is set; with none of the three set, an
     * empty cursor is sent.
     */
    public PageLoader<T> cursorHolder;
    // 列表刷新控件
    public SmartRefreshLayout refreshLayout;

    // 动画视图（全局）
    public AutoClearAnimationFrameLayout animationLayout;

    // 正在刷新、true：刷新数据、false：追加数据
    public boolean refreshing = true;

    // 请求路径
    public String path;

    // 正在加载
    public boolean loading;

    /**
     * Gson reads every reply with this type, so it must match the shape the chosen path expects: a
     * ResponseDataBean, a ResponseDataBeanInt or a list of T.
     */
    public Type responseType;

    /**
     * Sent as limit and used as the divisor that turns a total count into totalPages.
     */
    public int pageSize = 10;

    // 页数模式
    public int page = 1;

    // 总页数标志位
    public int totalPages = 0;

    // 使用分页模式
    public boolean pagedMode;

    // 总页数模式
    public boolean totalMode = true;

    // 使用id模式
    public boolean cursorMode = false;

    // 总条目数
    public int totalCount = 0;

    // 自定义参数
    public HashMap<String, String> params = new HashMap<>();

    @Override
    public void onCreateOnce() {
    }

    @Override
    public void onSetListener(@NonNull View view) {
    }

    /**
     * In cursor mode the first load comes from this lazy-load hook through reloadData, while
     * onRequestData covers the other modes, so only one of the two starts a request.
     */
    @Override
    public void onLazyLoad() {
        if (cursorMode) {
            page = 1;
            reloadData(true);
        }
    }

    @Override
    public void onRequestData(boolean firstLoadPause) {
        if (!cursorMode) {
            page = 1;
            loadData(true, 0);
        }
    }

    /**
     * 初始化适配器
     */
    public void initAdapter() {
        initConfig();
    }

    /**
     * 检查网络是否可用
     */
    public boolean checkNetwork() {
        // Needs the fragment to be attached, since getActivity() supplies the context; with no
        // network both gestures are ended as failed before onNetworkUnavailable runs.
        if (!DeviceUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);

            onNetworkUnavailable();

            return false;
        } else {
            return true;
        }
    }

    /**
     * 当网络不可用时
     */
    public void onNetworkUnavailable() {
        netWorkError();
    }

    /**
     * 当数据返回时
     */
    public void showList(List<T> dataList) {
        requestOK(dataList);
    }

    /**
     * 显示错误信息
     */
    public void showMessage(String message) {
        requestError(message);
    }

    /**
     * 创建请求
     */
    private BaseTask createRequest() {
        // The flags match those reloadData and loadData use to pick an execute method, so parse
        // type and callback type stay in step: paged with total gives ResponseDataBean, paged
        // without gives ResponseDataBeanInt, and cursor mode gives a List of T.
        if (pagedMode) {
            if (totalMode) {
                return new BaseTask<ResponseDataBean<T>>() {
                    @Override
                    public String getPath() {
                        return BaseRefreshFragment.this.path;
                    }

                    @Override
                    public void onRequestResult(Reader reader) throws Exception {
                        responseBean = InternalTask.gson.fromJson(reader, BaseRefreshFragment.this.responseType);
                        HealthLog.error("somao--", " bbb  " + responseBean);
                    }
                };
            }
            return new BaseTask<ResponseDataBeanInt<T>>() {
                @Override
                public String getPath() {
                    return BaseRefreshFragment.this.path;
                }

                @Override
                public void onRequestResult(Reader reader) throws Exception {
                    responseBean = InternalTask.gson.fromJson(reader, BaseRefreshFragment.this.responseType);
                    HealthLog.error("somao--", " aaaa  " + responseBean);
                }
            };
        }
        return new BaseTask<List<T>>() {
            @Override
            public String getPath() {
                return BaseRefreshFragment.this.path;
            }

            @Override
            public void onRequestResult(Reader reader) throws Exception {
                responseBean = InternalTask.gson.fromJson(reader, BaseRefreshFragment.this.responseType);
            }
        };
    }

    /**
     * 添加分页参数
     */
    public void addPageParams(BaseTask task) {
        // Example: page 3 with pageSize 10 sends page=3 and limit=10.
        task.addParams("page", page + "");
        task.addParams("limit", pageSize + "");
    }

    /**
     * 追加参数的参数集合
     */
    public void addDefaultParams(HashMap<String, String> params) {

    }

    /**
     * 添加自己的参数集合
     */
    public void addCustomParams(HashMap<String, String> params) {

    }

    /**
     * 重新加载数据
     *
     */
    public void reloadData(boolean refresh) {
        // With mAdapter set the screen is in config mode, and getData does the whole load,
        // including its own network check.
        if (mAdapter != null) {
            getData(refresh);
            return;
        }
        if (!checkNetwork()) {
            UIToast.show(getActivity(), "网络连接不可用");
            return;
        }

        // params is a field, so entries the hooks put in persist across calls, and a later put
        // with the same key replaces the earlier value.
        addCustomParams(params);

        refreshing = refresh;

        // 正在加载中
        loading = true;

        addDefaultParams(params);

        BaseTask baseTask = createRequest();
        // Custom and default params go on before the page or cursor params.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            baseTask.addParams(entry.getKey(), entry.getValue());
        }
        if (pagedMode) {
            addPageParams(baseTask);
            if (totalMode) {
                executeBeanRequest(baseTask);
            } else {
                executeIntRequest(baseTask);
            }
        } else {
            addCursorParams(baseTask);
            executeListRequest(baseTask);
        }
    }

    /**
     * 加载数据
     *
     * @param refresh   是否刷新 true为刷新 false为追加
     * @param showAnima 当前未使用
     */
    public void loadData(boolean refresh, int showAnima) {
        // Either adapter hands the load to getData; past this point, unlike reloadData, the older
        // path sends none of the params map.
        if (mAdapter != null || baseAdapter != null) {
            getData(refresh);
            return;
        }
        if (!checkNetwork()) {
            UIToast.show(getActivity(), "网络连接不可用");
            return;
        }

        refreshing = refresh;

        // 正在加载中
        loading = true;

        BaseTask baseTask = createRequest();

        if (pagedMode) {
            addPageParams(baseTask);
            if (totalMode) {
                executeBeanRequest(baseTask);
            } else {
                executeIntRequest(baseTask);
            }
        } else {
            addCursorParams(baseTask);
            executeListRequest(baseTask);
        }
    }

    /**
     * Example: page 3 with totalPages 3 is the last page; while totalPages is still 0, any page
     * counts as last.
     */
    private boolean isLastPage() {
        return page >= totalPages;
    }

    public boolean isFirstPage() {
        return page == 1;
    }

    /**
     * On a refresh no cursor is sent, so the server starts from the top; limit is always sent.
     */
    public void addCursorParams(BaseTask task) {
        if (!refreshing) {
            String cursor = "";
            if (recycleAdapter != null) {
                cursor = recycleAdapter.getTypeKey();
            } else if (baseAdapter != null) {
                cursor = baseAdapter.getStartId();
            } else if (cursorHolder != null) {
                cursor = cursorHolder.getCursor();
            }
            task.addParams("cursor", cursor);
        }
        task.addParams("limit", pageSize + "");
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void onBindView(@NonNull View rootView) {

        // initAdapter calls initConfig before the views are looked up, so config-mode fields are
        // set before any listener can fire.
        initAdapter();

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        animationLayout = rootView.findViewById(R.id.autoclearanimation);
        // autoClearLayout and animationLayout hold the same view.
        autoClearLayout = animationLayout;

        // 刷新加载回调
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            // 加载更多
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A gesture during a running request is closed at once without starting another
                // request.
                if (loading) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                if (pagedMode) {
                    // 已到最后一页，直接结束加载
                    if (isLastPage()) {
                        refreshLayout.finishLoadMore();
                        return;
                    }

                    // 总页数已知时不超过总页数，否则直接翻页
                    if (getTotalPages(BaseRefreshFragment.this) > 1) {
                        // page is advanced before the request and stepped back by the paged
                        // failure handlers. Example: with totalPages 3 and page 1, page becomes 2
                        // and page 2 is requested.
                        if (getTotalPages(BaseRefreshFragment.this) > 0 && page <= getTotalPages(BaseRefreshFragment.this)) {
                            page++;
                        }
                    } else {
                        page++;
                    }

                }
                // Cursor mode goes through reloadData so the params hooks run; the other modes go
                // through loadData.
                if (cursorMode) {
                    reloadData(false);
                } else {
                    loadData(false, 0);
                }
            }

            // 刷新
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (loading) {
                    refreshLayout.finishRefresh();
                    return;
                }
                // A refresh always restarts at page 1, and because refreshing becomes true,
                // addCursorParams leaves out the cursor.
                page = 1;
                if (cursorMode) {
                    reloadData(true);
                } else {
                    loadData(true, 0);
                }
            }
        });

        // The full-screen loading view appears as soon as the views are bound; executeIntRequest
        // and executeBeanRequest clear it in onWillComplete.
        if (animationLayout != null) {
            animationLayout.showLoading();
        }

    }

    /**
     * 执行请求
     */
    public void executeIntRequest(BaseTask baseTask) {
        disposables.add(HttpTool.start(baseTask, new Response<ResponseDataBeanInt<T>>() {
            @Override
            public void onWillComplete(int taskCode) {
                if (animationLayout != null) {
                    animationLayout.clearViews();
                }
            }

            @Override
            public void onComplete(int taskCode) {
            }

            @Override
            public void onSuccess(ResponseDataBeanInt<T> rdbi) {
                loading = false;

                if (refreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                // Totals are taken only from the first page, so later pages keep the totalPages
                // the refresh set.
                if (rdbi == null || rdbi.getList().size() == 0) {
                    showMessage("空数据");
                    return;
                }

                if (page <= 1) { // 第一页也就是刷新
                    totalCount = rdbi.getTotal();
                    // Rounds up: totalCount 23 with pageSize 10 gives 2 + 1 = 3 pages, and 20
                    // gives exactly 2.
                    totalPages = (totalCount / pageSize) + ((totalCount % pageSize != 0) ? 1 : 0);
                }

                showList(rdbi.getList());
            }

            @Override
            public void onFailure(int code, String message) {
                // 不再加载
                loading = false;

                showMessage(message);
                if (refreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    // Undoes the page++ from onLoadMore, so the next load-more asks for the same
                    // page again.
                    page--;
                }
            }
        }));
    }

    public void executeBeanRequest(BaseTask baseTask) {
        disposables.add(HttpTool.start(baseTask, new Response<ResponseDataBean<T>>() {
            @Override
            public void onWillComplete(int taskCode) {
                if (animationLayout != null) {
                    animationLayout.clearViews();
                }
            }

            @Override
            public void onComplete(int taskCode) {
            }

            @Override
            public void onSuccess(ResponseDataBean<T> bean) {
                loading = false;

                if (refreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                if (bean == null || bean.getList().size() == 0) {
                    showMessage("空数据");
                } else if (page <= 1) { // 第一页也就是刷新
                    // As in executeIntRequest, totals come only from the first page.
                    totalCount = bean.getTotal();
                    totalPages = (totalCount / pageSize) + ((totalCount % pageSize != 0) ? 1 : 0);
                }

                showList(bean.getList());
            }

            @Override
            public void onFailure(int code, String message) {
                // 不再加载
                loading = false;

                showMessage(message);
                if (refreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    page--;
                }
            }
        }));
    }

    public void executeListRequest(BaseTask baseTask) {
        disposables.add(HttpTool.start(baseTask, new Response<List<T>>() {
            @Override
            public void onSuccess(List<T> ts) {
                loading = false;

                if (refreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                // Cursor-mode replies carry no total, so only emptiness is checked before
                // showList.
                if (ts == null || ts.size() == 0) {
                    showMessage("空数据");
                    return;
                }

                showList(ts);
            }

            @Override
            public void onFailure(int code, String message) {

                // 不再加载
                loading = false;

                showMessage(message);
                if (refreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onWillComplete(int taskCode) {
            }
        }));
    }

    /**
     * Static accessors over the paging fields; the setters return the value they stored.
     */
    public static int setTotalCount(BaseRefreshFragment fragment, int count) {
        return fragment.totalCount = count;
    }

    public static int setTotalPages(BaseRefreshFragment fragment, int totalPages) {
        return fragment.totalPages = totalPages;
    }

    /**
     * Only the first page sets the totals. Example: count 25 with pageSize 10 gives 2 + 1 = 3
     * pages, and count 0 gives 0, which makes isLastPage true at once.
     */
    public void updateTotal(int count) {
        if (page <= 1) {
            totalCount = count;
            totalPages = (count / pageSize) + ((count % pageSize == 0) ? 0 : 1);
        }
    }

    /**
     * Returns false for a null context or when there is no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable();
        }
    }

    public static boolean isLastPage(BaseRefreshFragment fragment) {
        return fragment.isLastPage();
    }

    public static int getTotalPages(BaseRefreshFragment fragment) {
        return fragment.totalPages;
    }

    public static int getTotalCount(BaseRefreshFragment fragment) {
        return fragment.totalCount;
    }

    // ---- Config mode: subclasses set path, responseType and mAdapter (or baseAdapter) in initConfig and take the
    // page through requestOK / requestError; getData builds the params (filters in mParamsMap,
    // then addSelfParams) and hands them to doFinalRequest, which a view-model screen overrides.

    /** The screen's adapter; set in initConfig. */
    public BaseRecycleAdapter<T> mAdapter;

    /** Filters: entries with empty values are left out of the request. */
    public HashMap<String, String> mParamsMap = new HashMap<>();

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    public Activity mActivity;

    /** Same view as animationLayout. */
    public AutoClearAnimationFrameLayout autoClearLayout;

    public void initConfig() {
    }

    /**
     * getLayoutId returns this value to the base fragment.
     */
    public int initLayout() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return initLayout();
    }

    public void initView(View v) {
    }

    @Override
    public void initViewModelAction() {
    }

    /**
     * These hooks are empty by default; config-mode screens override requestOK and requestError,
     * and doFinalRequest passes null as the message for an empty reply.
     */
    public void netWorkError() {
    }

    public void requestOK(List<T> list) {
    }

    public void requestError(String msg) {
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onInitView(@NonNull View view) {
        super.onInitView(view);
        initView(view);
    }

    /** Page params: page and limit in paged mode, else the cursor of the adapter and limit. */
    public void addParamsByPage(FormTask<?> formTask) {
        // In paged mode no cursor is sent even when appending; in cursor mode a refresh sends
        // none, so the server starts from the top.
        if (pagedMode) {
            formTask.addParams("page", page + "");
        } else if (!refreshing && mAdapter != null) {
            formTask.addParams("cursor", mAdapter.getTypeKey());
        }
        formTask.addParams("limit", pageSize + "");
    }

    /** The screen's own fixed params. */
    public void addSelfParams(HashMap<String, String> extParams) {
    }

    /** Loads a page: refresh = true starts again from page 1, false appends the next page. */
    public void getData(boolean refresh) {
        // checkNetwork ends both gestures and calls netWorkError, and this path shows no toast.
        if (!checkNetwork()) {
            return;
        }
        refreshing = refresh;
        // A refresh resets page, while an append relies on onLoadMore having already advanced it.
        if (refresh) {
            page = 1;
        }
        loading = true;
        // A fresh map each call keeps addSelfParams additions out of mParamsMap itself.
        HashMap<String, String> extParams = new HashMap<>();
        for (Map.Entry<String, String> entry : mParamsMap.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                extParams.put(entry.getKey(), entry.getValue());
            }
        }
        addSelfParams(extParams);
        doFinalRequest(extParams);
    }

    /** Requests path with the page params (addParamsByPage) and params; the answer is read with responseType. */
    public void doFinalRequest(HashMap<String, String> params) {
        // responseType gives the page as a ResponseDataBean or, in most screens, a ResponseDataBeanInt.
        FormTask<Object> task = new FormTask<Object>() {
            @Override
            public String getPath() {
                return BaseRefreshFragment.this.path;
            }

            @Override
            public void onRequestResult(Reader reader) throws Exception {
                responseBean = InternalTask.gson.fromJson(reader, BaseRefreshFragment.this.responseType);
            }
        };
        // Page params go on first so that the name check below can see them.
        addParamsByPage(task);
        // A param that addParamsByPage already sent (a screen's filters may be) is not sent twice.
        List<String> pageKeys = new ArrayList<>();
        for (NameValuePair pair : task.getParams()) {
            pageKeys.add(pair.getName());
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!pageKeys.contains(entry.getKey())) {
                task.addParams(entry.getKey(), entry.getValue());
            }
        }
        disposables.add(HttpTool.start(task, new Response<Object>() {
            @Override
            public void onWillComplete(int taskCode) {
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object bean) {
                loading = false;
                // The gesture is ended before the list is inspected, so an empty reply also closes
                // it.
                finishRefreshLayout();
                List<T> list = null;
                int total = 0;
                // Which wrapper arrives depends on responseType; any other type leaves list null
                // and ends in requestError(null).
                if (bean instanceof ResponseDataBeanInt) {
                    list = ((ResponseDataBeanInt<T>) bean).getList();
                    total = ((ResponseDataBeanInt<T>) bean).getTotal();
                } else if (bean instanceof ResponseDataBean) {
                    list = ((ResponseDataBean<T>) bean).getList();
                    total = ((ResponseDataBean<T>) bean).getTotal();
                }
                if (list == null || list.isEmpty()) {
                    requestError(null);
                    return;
                }
                // updateTotal changes the totals only on page 1.
                updateTotal(total);
                requestOK(list);
            }

            @Override
            public void onFailure(int code, String message) {
                loading = false;
                // Steps back the page that onLoadMore advanced; refreshes and cursor mode leave
                // page alone.
                if (pagedMode && !refreshing) {
                    page--;
                }
                finishRefreshLayout();
                requestError(message);
            }
        }));
    }

    private void finishRefreshLayout() {
        // Skips the call when the refresh view has not been found yet.
        if (refreshLayout == null) {
            return;
        }
        if (refreshing) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }
}
