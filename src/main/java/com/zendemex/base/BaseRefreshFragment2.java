/*
 * Drives a cursor-paged list inside a SmartRefreshLayout. Pull-to-refresh and the initial request
 * reset the cursor to 0 and call loadData with clear set, while load-more calls it without clear
 * only while hasMore is true. loadData checks the network, builds a BaseTask for requestPath whose
 * reply Gson parses into responseType, adds cursor, limit and subclass parameters, and starts it
 * through HttpTool. The success callback stores the reply's cursor and more-pages flag for the
 * next load-more and hands the page to showData, while failures go to showMessage. The loading
 * flag makes the refresh and load-more listeners skip new requests while one is in flight.
 */
package com.zendemex.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.view.UIToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zendemex.base.base.BaseRecycleAdapter;
import com.zendemex.base.bean.ResponseDataBeanInt;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;

import app.health.util.StringUtils;
import app.health.util.HealthLog;
import app.health.util.DeviceUtils;
import app.health.core.paging.PageLoader;
import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 简化refresh layout操作
 * <p>
 * 1.加载数据
 * 2.refresh操作
 */
public abstract class BaseRefreshFragment2<T> extends BaseFragment {
    public SmartRefreshLayout refreshLayout;

    public BaseAdapter<T, ? extends RecyclerView.ViewHolder> baseAdapter;
    public BaseRecycleAdapter<T> recycleAdapter;

    public PageLoader<T> dataLoader;

    /**
     * Path and Gson target type for every request. The subclass sets them before the first
     * loadData, because responseType is read when the reply is parsed and T itself is erased at
     * runtime.
     */
    public String requestPath;
    public Type responseType;
    public boolean loading;
    /**
     * Records whether the request in flight is a refresh or a load-more, so the callbacks know
     * which indicator to close.
     */
    public boolean refreshing = true;

    public AutoClearAnimationFrameLayout animationLayout;

    public int pageSize = 10;
    public boolean hasMore = false;
    /**
     * Cursor sent with the next request: 0 for a first page, then the cursor carried by the last
     * non-empty reply.
     */
    public long cursor = 0L;

    /**
     * 添加额外的参数
     *
     * @param basicTask 请求task
     */
    public void customizeParams(BaseTask basicTask) {

    }


    @Override
    public void onCreateOnce() {

    }

    @Override
    public void onRequestData(boolean autoLoad) {
        // The initial request always starts from the first page.
        cursor = 0;
        loadData(true, 0);
    }

    /**
     * 网络不可用
     */
    public abstract void onNoNetwork();

    public abstract void initRefreshLayout();

    @Override
    @SuppressLint("WrongViewCast")
    public void onBindView(@NonNull View view) {
        // Runs before the views are looked up, so refreshLayout is not yet assigned inside
        // initRefreshLayout on the first bind.
        initRefreshLayout();

        this.refreshLayout = view.findViewById(R.id.refresh_layout);
        this.animationLayout = view.findViewById(R.id.autoclearanimation);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Closing the indicator without sending anything keeps a single request in flight.
                if (loading) {
                    refreshLayout.finishLoadMore();
                    return;
                }

                if (!hasMore) {
                    refreshLayout.finishLoadMore();
                } else {
                    loadData(false, 0);
                }

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (loading) {
                    refreshLayout.finishRefresh();
                    return;
                }
                // Resetting the cursor makes the request ask for the first page again.
                cursor = 0;
                onBeforeRefresh();
                loadData(true, 0);
            }
        });

    }

    public void onBeforeRefresh() {

    }

    @Override
    public void onSetListener(@NonNull View view) {

    }


    /**
     * clear selects refresh (true) or load-more (false). When the network check fails nothing is
     * sent and loading is left unchanged; the user gets both this toast and the onNoNetwork call
     * made in ensureNetwork.
     */
    public void loadData(boolean clear, int type) {

        if (!ensureNetwork()) {
            UIToast.show(getActivity(), "网络连接不可用");
            return;
        }

        this.refreshing = clear;
        loading = true;

        // The loading animation is shown only for a refresh; the onWillComplete callback clears
        // it.
        if (refreshing) {
            if (animationLayout != null) {
                animationLayout.showLoading();
            }
        }

        BaseTask basicTask = createRequestTask();
        addPageParams(basicTask);
        executeRequest(basicTask);
    }


    private void addPageParams(BaseTask basicTask) {
        // Example: a first page with the default pageSize sends cursor=0 and limit=10; if that
        // reply carried cursor 42, the next load-more sends cursor=42.
        basicTask.addParams("cursor", cursor + "");
        basicTask.addParams("limit", pageSize + "");
        // Runs last, so subclass parameters are added after cursor and limit.
        customizeParams(basicTask);
    }

    /**
     * 创建请求的task
     */
    private BaseTask createRequestTask() {
        return new BaseTask<ResponseDataBeanInt<T>>() {
            @Override
            public String getPath() {
                return requestPath;
            }

            @Override
            public void onRequestResult(Reader reader) throws Exception {
                // responseType should describe a ResponseDataBeanInt of T, the type the success
                // callback receives.
                this.responseBean = InternalTask.gson.fromJson(reader, responseType);
                HealthLog.e("lumen--", "   " + this.responseBean);
            }
        };
    }

    public void executeRequest(BaseTask basicTask) {

        // The handle returned by HttpTool.start is kept in the disposables collection held by
        // BaseFragment.
        disposables.add(
                HttpTool.start(basicTask, new Response<ResponseDataBeanInt<T>>() {
                    @Override
                    public void onSuccess(ResponseDataBeanInt<T> response) {

                        // Cleared before anything else so the refresh and load-more listeners
                        // accept new gestures again.
                        loading = false;

                        if (refreshing) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }

                        // A null or empty page ends the pages, so load-more sends no more requests;
                        // the method returns here, and cursor and the load-more switch keep their
                        // previous values.
                        if (response == null || StringUtils.isEmpty(response.getList())) {
                            hasMore = false;
                            showMessage("空数据");
                            return;
                        }

                        // Both values come from the reply, so the next load-more resumes where
                        // this page ended; setEnableLoadMore turns the load-more gesture off once
                        // the server reports no more pages.
                        cursor = response.getCursor();
                        hasMore = response.getHaveMore();

                        refreshLayout.setEnableLoadMore(hasMore);

                        showData(response.getList());
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        // On failure cursor and hasMore keep their values, so a repeated load-more
                        // asks for the same page again.
                        loading = false;
                        showMessage(msg);

                        if (refreshing) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onWillComplete(int code) {
                        if (animationLayout != null) {
                            animationLayout.clearViews();
                        }
                    }

                })
        );

    }

    public abstract void showMessage(String msg);

    public abstract void showData(List<T> itemList);


    /**
     * Returns false for a null context or when no active, available network is reported.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        }
    }

    /**
     * 确定网络是否可用
     */
    public boolean ensureNetwork() {
        // getActivity() must be non-null here, so this runs only while the fragment is attached.
        // Both indicators are closed as failed because the caller may be either gesture.
        if (!DeviceUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            onNoNetwork();
            return false;
        }

        return true;

    }

}
