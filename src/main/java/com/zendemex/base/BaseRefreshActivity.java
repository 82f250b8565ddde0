/*
 * Drives a pull-to-refresh, load-more list screen. Refresh and load-more gestures from a
 * SmartRefreshLayout, and the first onRequestData, call refreshData, which builds a request for
 * requestPath and hands results to the subclass through requestOK, requestError and netWorkError.
 * Two modes share that path, chosen by usePagination: page and limit parameters with a
 * ResponseDataBean reply whose total sets the page count, or cursor and limit parameters with a
 * plain list reply. loading, isRefresh, pageIndex and total are shared between the gesture
 * listener and the response callbacks. initPresenter must run before any request, because
 * checkNetwork and the callbacks use refreshLayout, and requestPath and responseType must be set
 * first.
 */
package com.zendemex.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.view.UIToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zendemex.base.base.BaseRecycleAdapter;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;

import app.http.task.BaseTask;
import app.health.core.paging.PageLoader;
import app.health.util.DeviceUtils;
import app.health.util.HealthLog;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 封装刷新逻辑
 */
public abstract class BaseRefreshActivity<T> extends BaseActivity {


    public SmartRefreshLayout refreshLayout;
    public AutoClearAnimationFrameLayout animationLayout;
    /**
     * adapter and mAdapter, when set, supply the load-more cursor in addCursorParams, with
     * mAdapter taking precedence.
     */
    public BaseAdapter<T, ? extends RecyclerView.ViewHolder> adapter;
    public BaseRecycleAdapter<T> mAdapter;

    /**
     * Set in refreshData and cleared in every onSuccess and onFailure. While it is set, refresh and
     * load-more gestures are dropped.
     */
    public boolean loading;

    /**
     * True selects page/limit requests and the ResponseDataBean reply. False selects cursor/limit
     * requests and a plain list.
     */
    public boolean usePagination;
    /**
     * 页面游标
     */
    public PageLoader<T> cursorHolder;

    /**
     * 是否刷新数据
     */
    public boolean isRefresh = true;
    /**
     * 是否没有更多数据
     */
    public boolean noMoreData;
    /**
     * 每页数量
     */
    public int pageSize = 10;

    /**
     * 当前页面，默认为1
     */
    public int pageIndex = 1;
    /**
     * 总页数
     */
    public int total = 0;
    /**
     * 总数量
     */
    public int totalPages = 0;

    /**
     * Must be set before refreshData.
     */
    public String requestPath;
    /**
     * Gson type used to parse the reply. It must describe ResponseDataBean<T> when usePagination
     * is true and List<T> otherwise.
     */
    public Type responseType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Hook that runs before super.onCreate.
        doNothing();
        super.onCreate(savedInstanceState);
    }

    /**
     * 请求第一页数据
     */
    @Override
    public void onRequestData() {
        // Always restarts from page 1, as a refresh.
        pageIndex = 1;
        refreshData(true);
    }

    public void doNothing() {

    }

    @Override
    public void onFindView() {

    }

    @Override
    public void onSetListener() {

    }

    @Override
    public boolean onInitData() {
        return true;
    }

    /**
     * 数据加载完毕
     *
     * @param list 数据列表
     */
    public abstract void requestOK(List<T> list);

    /**
     * 显示错误
     *
     * @param message 错误信息
     */
    public abstract void requestError(String message);


    /**
     * 判断是否是第一页（分页）
     *
     * @return 是否是第一页
     */
    private boolean hasReachedEnd() {
        // True only when pageIndex is 1.
        return pageIndex == 1;
    }

    /**
     * 判断是否已达到最后一页（分页）
     *
     * @return 是否是最后一页
     */
    private boolean isFirstPage() {
        // True once pageIndex has reached total, the page count, and isLastPage delegates here.
        // With total 3, pageIndex 3 gives true and pageIndex 2 gives false. While total is still
        // 0, every positive pageIndex gives true.
        if (pageIndex >= total) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查网络
     *
     * @return 是否有网络
     */
    public boolean checkNetwork() {
        // With no network, both indicators are finished as failed, so whichever gesture is running
        // stops.
        if (!DeviceUtils.isNetworkAvailable(getApplicationContext())) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            netWorkError();
            return false;
        } else {
            return true;
        }
    }


    /**
     * 网络不可用
     */
    public abstract void netWorkError();

    @SuppressLint("WrongViewCast")
    @Override
    public void initPresenter() {
        // Both ids must exist in the content view, since refreshLayout is dereferenced right
        // after.
        refreshLayout = findViewById(R.id.refresh_layout);
        animationLayout = findViewById(R.id.autoclearanimation);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Guards run in order: no more data, a request in flight, then the page checks.
                // Each early exit still finishes the load-more indicator.
                if (noMoreData) {
                    refreshLayout.finishLoadMore();
                    return;
                }

                if (loading) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                if (usePagination) {
                    // Stops at the last page, for example with total 3 and pageIndex 3.
                    if (isLastPage(BaseRefreshActivity.this)) {
                        refreshLayout.finishLoadMore();
                    } else {
                        // Otherwise the page is advanced before the request so that addPageParams
                        // sends the next number, for example pageIndex 2 becomes 3.
                        if (getTotal(BaseRefreshActivity.this) <= 0 || getTotal(BaseRefreshActivity.this) > 0 && getPageIndex(BaseRefreshActivity.this) <= getTotal(BaseRefreshActivity.this)) {
                            setPageIndex(BaseRefreshActivity.this, getPageIndex(BaseRefreshActivity.this) + 1);
                            refreshData(false);
                        } else {
                            refreshData(false);
                        }
                    }
                } else {
                    // Cursor mode has no page count. The cursor comes from addCursorParams.
                    refreshData(false);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (loading) {
                    refreshLayout.finishRefresh();
                    return;
                }
                // The page is reset before refreshData so addPageParams sends page 1.
                setPageIndex(BaseRefreshActivity.this, 1);
                refreshData(true);
            }
        });
    }

    private BaseTask createRequest() {
        if (usePagination) {
            // Both anonymous tasks return requestPath and parse the reader with the shared Gson
            // into responseBean using responseType. Only the type argument differs.
            return new BaseTask<ResponseDataBean<T>>() {
                @Override
                public String getPath() {
                    return requestPath;
                }

                @Override
                public void onRequestResult(Reader result) throws Exception {
                    responseBean = InternalTask.gson.fromJson(
                            result, responseType);
                    HealthLog.error("somao--", "   " + String.valueOf(responseBean));
                }
            };
        } else {
            return new BaseTask<List<T>>() {
                @Override
                public String getPath() {
                    return requestPath;
                }

                @Override
                public void onRequestResult(Reader result) throws Exception {
                    responseBean = InternalTask.gson.fromJson(
                            result, responseType);

                }
            };
        }
    }

    /**
     * 以cursor和limit请求列表数据
     *
     * @param baseTask 请求任务
     */
    public void requestList(BaseTask baseTask) {
        // The disposable returned by HttpTool.start is added to disposables.
        disposables.add(HttpTool.start(baseTask, new Response<List<T>>() {
            @Override
            public void onComplete(int code) {

            }

            @Override
            public void onWillComplete(int code) {
                // Clears what refreshData put up with animationLayout.showLoading.
                if (getAnimationLayout(BaseRefreshActivity.this) != null) {
                    getAnimationLayout(BaseRefreshActivity.this).clearViews();
                }
            }

            @Override
            public void onSuccess(List<T> list) {
                loading = false;
                // isRefresh, set in refreshData, decides which indicator to finish.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // A null list and an empty list are treated alike. requestOK is not called, and
                // noMoreData is left unchanged.
                if (list == null || list.size() == 0) {
                    requestError("空数据");
                } else {
                    requestOK(list);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // loading is cleared before requestError runs, so a gesture started from there is
                // not dropped.
                loading = false;
                requestError(errorMessage);
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        }));
    }

    /**
     * 以page和limit请求分页数据，返回结果中的total为总数量
     *
     * @param baseTask 请求任务
     */
    public void requestPaged(BaseTask baseTask) {
        disposables.add(HttpTool.start(baseTask, new Response<ResponseDataBean<T>>() {
            @Override
            public void onComplete(int code) {

            }

            @Override
            public void onWillComplete(int code) {
                if (getAnimationLayout(BaseRefreshActivity.this) != null) {
                    getAnimationLayout(BaseRefreshActivity.this).clearViews();
                }
            }

            @Override
            public void onSuccess(ResponseDataBean<T> bean) {
                loading = false;
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // A null bean is reported as empty data and leaves total unchanged.
                if (bean == null) {
                    requestError("空数据");
                    return;
                }
                // total is computed only from the first page's reply, and later pages reuse it.
                // With getTotal 25 and pageSize 10, totalPages becomes 25, and total becomes 25 /
                // 10 = 2 plus 1 for the remainder 5, which is 3.
                if (getPageIndex(BaseRefreshActivity.this) <= 1) {
                    setTotalPages(BaseRefreshActivity.this, bean.getTotal());
                    setTotal(BaseRefreshActivity.this, (getTotalPages(BaseRefreshActivity.this) / pageSize) + (((getTotalPages(BaseRefreshActivity.this) % pageSize) == 0) ? 0 : 1));
                }
                // An empty page is reported through requestError, and pageIndex keeps the value
                // already advanced by onLoadMore.
                if (bean.getList().size() == 0) {
                    requestError("空数据");
                } else {
                    requestOK(bean.getList());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                loading = false;
                requestError(errorMessage);
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // page again. For example, a failure on page 3 leaves pageIndex at 2.
                    setPageIndex(BaseRefreshActivity.this, getPageIndex(BaseRefreshActivity.this) - 1);
                }
            }
        }));
    }

    /**
     * These static accessors read and write the fields of the given instance, and the setters
     * return the value they stored. isLastPage returns the pageIndex >= total test from
     * isFirstPage.
     */
    public static boolean isLastPage(BaseRefreshActivity baseRefreshActivity) {
        return baseRefreshActivity.isFirstPage();
    }

    public static int getTotal(BaseRefreshActivity baseRefreshActivity) {
        return baseRefreshActivity.total;
    }

    public static int setTotal(BaseRefreshActivity baseRefreshActivity, int total) {
        baseRefreshActivity.total = total;
        return total;
    }

    public static int getPageIndex(BaseRefreshActivity baseRefreshActivity) {
        return baseRefreshActivity.pageIndex;
    }

    public static int setPageIndex(BaseRefreshActivity baseRefreshActivity, int pageIndex) {
        baseRefreshActivity.pageIndex = pageIndex;
        return pageIndex;
    }

    public static AutoClearAnimationFrameLayout getAnimationLayout(BaseRefreshActivity baseRefreshActivity) {
        return baseRefreshActivity.animationLayout;
    }

    public static int getTotalPages(BaseRefreshActivity baseRefreshActivity) {
        return baseRefreshActivity.totalPages;
    }

    public static int setTotalPages(BaseRefreshActivity baseRefreshActivity, int count) {
        baseRefreshActivity.totalPages = count;
        return count;
    }


    public void addPageParams(BaseTask task) {
        // Values are sent as strings, for example page "2" and limit "10" with the default
        // pageSize.
        task.addParams("page", "" + pageIndex);
        task.addParams("limit", "" + pageSize);
    }

    public void addCursorParams(BaseTask task) {
        // A cursor is sent only on load-more. A refresh sends just the limit. The source is
        // mAdapter first, then adapter, then cursorHolder, else an empty string.
        if (!isRefresh) {
            String cursor;
            if (mAdapter != null) {
                cursor = mAdapter.getTypeKey();
            } else if (adapter != null) {
                cursor = adapter.getStartId();
            } else if (cursorHolder != null) {
                cursor = cursorHolder.getCursor();
            } else {
                cursor = "";
            }
            task.addParams("cursor", cursor);
        }
        task.addParams("limit", "" + pageSize);
    }

    public void refreshData(boolean refresh) {
        // On failure, checkNetwork has already called netWorkError. A toast is shown too, and
        // isRefresh and loading keep their old values.
        if (!checkNetwork()) {
            UIToast.show(activity, "网络连接不可用");
            return;
        }
        // isRefresh is set before the request, so the callbacks finish the matching indicator and
        // addCursorParams knows whether to send a cursor.
        this.isRefresh = refresh;
        loading = true;
        // The loading animation is shown only for refreshes, not for load-more.
        if (refresh && animationLayout != null) {
            animationLayout.showLoading();
        }
        BaseTask baseTask = createRequest();
        // The mode decides both the parameters sent and which handler parses the reply.
        if (usePagination) {
            addPageParams(baseTask);
            requestPaged(baseTask);
        } else {
            addCursorParams(baseTask);
            requestList(baseTask);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // Returns false for a null context, when there is no active network, or when that network
        // is not available.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        }
        return false;
    }

}
