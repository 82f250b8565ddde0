/*
 * Loads a list screen page by page from a cursor-paged endpoint and drives a SmartRefreshLayout
 * for pull-to-refresh and load-more. A refresh or the first request resets cursor to 0 and calls
 * loadData(true), and a load-more calls loadData(false). Each request builds a BaseTask for path,
 * adds cursor and limit plus any subclass params, and parses the reply with responseType. On
 * success the callback stores the server's next cursor and haveMore, ends the matching gesture and
 * hands the list to requestOK; empty replies and failures go to requestError. The loading flag is
 * set before a request and cleared in both callbacks, so a second gesture during a request returns
 * at once.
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

import app.http.task.BaseTask;
import app.health.core.paging.PageLoader;
import app.health.util.DeviceUtils;
import app.health.util.HealthLog;
import app.health.util.StringUtils;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 *         desc : 数据加载Activity
 */
public abstract class BaseRefreshActivity2<T> extends BaseActivity {


    /**
     * Read by the load-more listener and by the success callback to toggle the end-of-list footer,
     * so it must be set before the first gesture or reply arrives.
     */
    public BaseViewTypeRecycleAdapter<T> mAdapter;
    public BaseAdapter<T, ? extends RecyclerView.ViewHolder> baseAdapter;
    public PageLoader<T> cursorHolder;
    // 列表刷新控件
    public SmartRefreshLayout refreshLayout;

    // 动画视图（全局）
    public AutoClearAnimationFrameLayout animationLayout;

    // 正在刷新、true：刷新数据、false：追加数据
    public boolean refreshing = true;

    // 正在加载
    public boolean loading;

    // 第一次加载数据（需要动画）
    public boolean firstLoad = true;

    // 请求路径
    public String path;

    public int pageSize = 10;

    // 数据是否还有更多
    public boolean haveMore = false;

    /**
     * Sent as the cursor param, where 0 asks for the first page; each non-empty reply replaces it
     * with the reply's cursor so the next load-more continues from there.
     */
    public long cursor = 0L;

    /**
     * Gson reads the whole reply with this type, so it has to describe a ResponseDataBeanInt of T
     * to match the callback in executeRequest.
     */
    public Type responseType;

    /**
     * 创建请求 API
     */
    private BaseTask newRequest() {
        // Each call builds a fresh task, so params from one request never carry over to the next.
        return new BaseTask<ResponseDataBeanInt<T>>() {
            @Override
            public String getPath() {
                return BaseRefreshActivity2.this.path;
            }

            @Override
            public void onRequestResult(Reader reader) throws Exception {
                // The parse type is read from the activity's responseType field when the reply
                // arrives, so it must be set before the first request.
                responseBean = InternalTask.gson.fromJson(reader, BaseRefreshActivity2.this.responseType);
                HealthLog.error("somao--", "   "+ responseBean);
            }
        };
    }

    /**
     * 给请求添加额外参数
     */
    public void addExtraParams(BaseTask task) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initConfig runs before super.onCreate so that path, responseType and other fields a
        // subclass sets are in place before the base activity's own creation steps run.
        initConfig();
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onInitData() {
        return true;
    }

    /**
     * 当网络不可用时
     */
    public abstract void netWorkError();

    /**
     * 当数据返回时
     */
    public abstract void requestOK(List<T> dataList);

    /**
     * 显示错误信息
     */
    public abstract void requestError(String message);

    @Override
    public void onSetListener() {

    }

    private void addPagingParams(BaseTask task) {
        // With the defaults, the first request sends cursor=0 and limit=10.
        task.addParams("cursor", cursor + "");
        task.addParams("limit", pageSize + "");
        addExtraParams(task);
    }

    /**
     * 检查网络是否可用
     */
    public boolean checkNetwork() {
        // With no network, both gestures are ended as failed, whichever one is showing, and then
        // netWorkError lets the subclass show its state; loadData adds a toast on top.
        if (!DeviceUtils.isNetworkAvailable(getApplicationContext())) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);

            netWorkError();

            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onFindView() {
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void initPresenter() {
        refreshLayout = findViewById(R.id.refresh_layout);
        animationLayout = findViewById(R.id.autoclearanimation);

        // 刷新加载回调
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            // 加载更多
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A gesture during a running request is closed at once instead of starting a
                // second request that would overwrite refreshing.
                if (loading) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // 没有更多数据时，结束加载并关闭上拉加载
                if (!hasMore(BaseRefreshActivity2.this)) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableLoadMore(false);
                    if (mAdapter.hasItems()) {
                        mAdapter.setFooterEnabled(true);
                        mAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                loadData(false, 0);
            }

            // 刷新
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (loading) {
                    refreshLayout.finishRefresh();
                    return;
                }

                // 刷新数据需要将cursor设置为0，
                cursor = 0;
                loadData(true, 0);
            }
        });
    }

    @Override
    public void onRequestData() {
        refresh(true);
    }

    /**
     * 加载数据
     *
     * @param refresh   是否刷新 true为刷新 false为追加
     * @param showAnima 当前未使用
     */
    public void loadData(boolean refresh, int showAnima) {
        if (!checkNetwork()) {
            UIToast.show(this, "网络连接不可用");
            return;
        }

        // Recorded so the callbacks, which run later, know whether to end the refresh or the
        // load-more gesture.
        refreshing = refresh;

        // 正在加载中
        loading = true;

        // 刷新时，如果是首次加载，显示全局加载动画
        if (refresh && firstLoad) {
            // Only the first refresh shows the full-screen loading view; firstLoad is cleared so
            // later refreshes use the pull header alone.
            if (animationLayout != null) {
                animationLayout.showLoading();
            }
            firstLoad = false;
        }

        BaseTask baseTask = newRequest();

        addPagingParams(baseTask);

        // 执行任务
        executeRequest(baseTask);
    }

    /**
     * 执行请求
     */
    public void executeRequest(BaseTask baseTask) {
        // Both callbacks clear loading and end the gesture chosen by refreshing; only onSuccess
        // touches cursor and haveMore, so a failed load-more is retried later with the same
        // cursor.
        disposables.add(HttpTool.start(baseTask, new Response<ResponseDataBeanInt<T>>() {
            @Override
            public void onWillComplete(int taskCode) {
                // Clears the animation layout's views when the task reports it will complete; the
                // null check covers layouts that lack R.id.autoclearanimation.
                if (getAnimationLayout(BaseRefreshActivity2.this) != null) {
                    getAnimationLayout(BaseRefreshActivity2.this).clearViews();
                }
            }

            @Override
            public void onSuccess(ResponseDataBeanInt<T> rdbi) {

                loading = false;

                // After a refresh, load-more is re-enabled and the footer hidden, which undoes
                // what onLoadMore did when the previous list ran out.
                if (refreshing) {
                    refreshLayout.finishRefresh();
                    // 刷新数据时，恢复上拉加载功能，隐藏BaseAdapter的FooterView
                    refreshLayout.setEnableLoadMore(true);
                    mAdapter.setFooterEnabled(false);
                } else {
                    // 完成一次加载更多
                    refreshLayout.finishLoadMore();
                }

                // A null or empty response keeps the old cursor and ends the pages, so the next
                // load-more shows the no-more footer instead of sending the same cursor again.
                if (rdbi == null || StringUtils.isEmpty(rdbi.getList())) {
                    haveMore = false;
                    requestError("空数据");
                } else {
                    // Example: a reply with cursor 120 and haveMore true makes the next load-more
                    // send cursor=120; a reply with haveMore false makes the next load-more show
                    // the footer instead of requesting.
                    cursor = rdbi.getCursor();
                    haveMore = rdbi.getHaveMore();
                    requestOK(rdbi.getList());
                }
            }

            @Override
            public void onFailure(int code, String message) {

                // 不再加载
                loading = false;

                // The gesture is ended after requestError, and cursor keeps its value.
                requestError(message);
                if (refreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        }));
    }

    /**
     * 刷新方法，总是重置cursor
     *
     * @param resetCursor 当前未使用
     */
    public void refresh(boolean resetCursor) {
        // resetCursor is ignored: every call starts again from cursor 0 as a refresh.
        cursor = 0;
        loadData(true, 0);
    }

    /**
     * 判断是否有网络
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false for a null context or when there is no active network.
        if (context == null) {
            return false;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable();
        }
    }

    /**
     * 在 super.onCreate 之前调用，子类可重写
     */
    public void initConfig() {
    }

    /**
     * Static accessors for haveMore; setHaveMore returns the value it stored.
     */
    public static boolean setHaveMore(BaseRefreshActivity2 activity, boolean haveMore) {
        return activity.haveMore = haveMore;
    }

    public static boolean hasMore(BaseRefreshActivity2 activity) {
        return activity.haveMore;
    }



    public static AutoClearAnimationFrameLayout getAnimationLayout(BaseRefreshActivity2 activity){
        return activity.animationLayout;
    }
}
