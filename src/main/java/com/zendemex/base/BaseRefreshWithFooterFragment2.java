/*
 * Runs a paged list screen on a SmartRefreshLayout: the refresh and load-more gestures, and
 * onRequestData, all funnel into loadPage, which checks the network, records the request mode, and
 * sends a BaseTask for requestPath with cursor and limit parameters through HttpTool. The reply is
 * parsed by Gson into responseType. onSuccess then stores the next cursor and haveMore and passes
 * the list to showItems, while an empty reply or a failure goes to showError. The flags loading
 * and refreshing are shared between the listener and the callbacks. mAdapter is used in both the
 * listener and onSuccess, so it must be set before either runs.
 */
package com.zendemex.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.health.core.paging.PageLoader;
import app.health.util.DeviceUtils;
import app.health.util.HealthLog;
import app.health.util.StringUtils;
import app.http.task.BaseTask;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.view.UIToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zendemex.base.base.BaseViewTypeRecycleAdapter;
import com.zendemex.base.bean.ResponseDataBeanInt;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 列表刷新碎片类
 *
 * @param <T> 数据类型
 */
public abstract class BaseRefreshWithFooterFragment2<T> extends BaseFragment {

    public SmartRefreshLayout refreshLayout;

    public BaseViewTypeRecycleAdapter<T> mAdapter;

    public BaseAdapter<T, ? extends RecyclerView.ViewHolder> listAdapter;
    public PageLoader<T> pageLoader;

    public AutoClearAnimationFrameLayout animationLayout;
    /**
     * Set by loadPage and cleared only in onSuccess or onFailure; while it is true, both gestures
     * are ended at once instead of starting a second request.
     */
    public boolean loading;
    /**
     * Copied from loadPage's showLoading argument; the callbacks use it to pick finishRefresh or
     * finishLoadMore.
     */
    public boolean refreshing = true;
    public int pageSize = 10;
    /**
     * Gson parses the reply with this Type, and the callback receives it as
     * ResponseDataBeanInt<T>, so it must describe that class.
     */
    public Type responseType;
    public boolean haveMore = false;
    /**
     * Sent as the "cursor" parameter; 0 asks for the first page, and only a non-empty successful
     * reply replaces it.
     */
    public long cursor = 0;
    public String requestPath;

    @Override
    public void onCreateOnce() {

    }

    @Override
    public void onRequestData(boolean isFirst) {
        // Always restarts from the first page as a refresh, whatever isFirst is.
        cursor = 0;
        loadPage(true, 0);
    }

    public abstract void initViews();

    /**
     * 准备需要展示的
     *
     * @param data 数据源
     */
    public abstract void showItems(List<T> data);

    /**
     * 如果请求没数据的操作
     */
    public abstract void showError(String message);

    @Override
    @SuppressLint("WrongViewCast")
    public void onBindView(@NonNull View rootView) {
        initViews();
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        animationLayout = rootView.findViewById(R.id.autoclearanimation);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A request is already in flight, so the spinner is closed right away rather than
                // left running.
                if (loading) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // With no more pages, load-more is turned off, and the no-more footer is shown
                // only when the list has items, so an empty list gets no footer.
                if (!haveMore) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableLoadMore(haveMore);
                    if (mAdapter.hasItems()) {
                        mAdapter.setFooterEnabled(true);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    loadPage(false, 0);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (loading) {
                    refreshLayout.finishRefresh();
                    return;
                }
                // A refresh always restarts at cursor 0; onBeforeRefresh runs before the request
                // is built, so state it changes is seen by addExtraParams.
                cursor = 0;
                onBeforeRefresh();
                loadPage(true, 0);
            }
        });
    }

    @Override
    public void onSetListener(@NonNull View rootView) {

    }

    public void onBeforeRefresh() {

    }

    public void addExtraParams(BaseTask task) {

    }

    /**
     * Reads the fields at send time; for example, cursor 0 and pageSize 10 give cursor="0" and
     * limit="10". Subclass parameters are added last.
     */
    private void addPagingParams(BaseTask task) {
        task.addParams("cursor", cursor + "");
        task.addParams("limit", pageSize + "");
        addExtraParams(task);
    }

    /**
     * 加载第几页
     *
     * @param showLoading true重新刷新， false加载更多
     */
    public void loadPage(boolean showLoading, int position) {
        // checkNetwork has already closed both indicators; returning here leaves loading and
        // refreshing as they were.
        if (!checkNetwork()) {
            UIToast.show(getActivity(), "网络连接不可用");
            return;
        }
        // Stored before sending so the callbacks know which indicator to close.
        refreshing = showLoading;
        loading = true;
        if (showLoading) {
            if (animationLayout != null) {
                animationLayout.showLoading();
            }

        }
        BaseTask task = createRequest();
        addPagingParams(task);
        sendRequest(task);
    }

    public boolean checkNetwork() {
        if (!DeviceUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            // Both indicators are failed, since either gesture may be the one in progress.
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            onNoNetwork();
            return false;
        }
        return true;
    }

    private BaseTask createRequest() {
        return new BaseTask<ResponseDataBeanInt<T>>() {

            @Override
            public String getPath() {
                return requestPath;
            }

            @Override
            public void onRequestResult(Reader reader) throws Exception {
                // Fills responseBean from the raw reply using responseType.
                this.responseBean = InternalTask.gson.fromJson(reader, responseType);
                HealthLog.error("somao--", "   " + responseBean);
            }
        };
    }

    public void sendRequest(BaseTask task) {
        // The subscription is kept in disposables together with the fragment's other requests.
        disposables.add(HttpTool.start(task, new Response<ResponseDataBeanInt<T>>() {
            @Override
            public void onSuccess(ResponseDataBeanInt<T> data) {
                loading = false;
                if (refreshing) {
                    // A successful refresh hides the footer and turns load-more back on, undoing
                    // what the last no-more state set.
                    mAdapter.setFooterEnabled(false);
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // An empty result leaves cursor unchanged and ends the pages, so the next
                // load-more shows the no-more footer instead of sending the same cursor again.
                if (data == null || StringUtils.isEmpty(data.getList())) {
                    haveMore = false;
                    showError("空数据");
                } else {
                    cursor = data.getCursor();
                    haveMore = data.getHaveMore();
                    showItems(data.getList());
                }

            }

            @Override
            public void onFailure(int errorCode, String content) {
                // cursor and haveMore are left unchanged, so a retried load-more sends the same
                // cursor again.
                loading = false;
                showError(content);
                if (refreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

            }

            @Override
            public void onWillComplete(int i) {
                // Runs on completion and clears the loading views that loadPage showed for a
                // refresh.
                if (animationLayout != null) {
                    animationLayout.clearViews();
                }
            }
        }));
    }

    /**
     * 无网络时操作
     */
    public abstract void onNoNetwork();


    /**
     * 检测网络
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false for a null context; getActiveNetworkInfo returns null when no network is
        // active.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            return networkInfo != null && networkInfo.isAvailable();
        }
        return false;
    }

}
