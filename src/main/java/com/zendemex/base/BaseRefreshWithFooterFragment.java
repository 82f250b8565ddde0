/*
 * Loads a paged list into a SmartRefreshLayout in one of three request modes chosen by useCursor
 * and wrappedResponse. With useCursor set, requests carry page and limit, and the reply is parsed
 * as a ResponseDataBean (requestDataBean) or a ResponseDataBeanInt (requestDataBeanInt). With it
 * cleared, requests carry a cursor read from an adapter or loader and the reply is a plain list
 * (requestList). createRequestTask builds the task type matching the branch loadData later picks,
 * and responseType, set by the subclass, must match it too. Refresh resets page to 1, load-more
 * increments it, and a failed page-mode load-more decrements it; pages reach the subclass through
 * requestOK, and errors or empty pages through requestError.
 */
package com.zendemex.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseDataBean;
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

import app.health.util.DeviceUtils;
import app.health.util.HealthLog;
import app.health.core.paging.PageLoader;
import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseRefreshWithFooterFragment<T> extends BaseFragment {

    public SmartRefreshLayout refreshLayout;

    public BaseAdapter<T, ? extends RecyclerView.ViewHolder> baseAdapter;
    public BaseViewTypeRecycleAdapter<T> mAdapter;

    public PageLoader<T> dataLoader;

    public String requestPath;
    public Type responseType;
    public boolean loading;
    /**
     * True while the request in flight is a refresh. addRequestParams and every callback read it,
     * so loadData sets it before the task is built.
     */
    public boolean refreshing = true;
    /**
     * Starts true and is set false only in requestDataBean's onWillComplete.
     */
    public boolean loadingComplete = true;

    public AutoClearAnimationFrameLayout animationLayout;

    public int pageSize = 10;
    /**
     * Selects the page-number modes when true and the cursor mode when false; see addPageParams
     * and addRequestParams.
     */
    public boolean useCursor = true;
    /**
     * 1-based page number sent in page mode.
     */
    public int page = 1;
    /**
     * Number of pages, computed from the first page's total; 0 until such a reply arrives.
     */
    public int pageCount = 0;
    public int totalCount = 0;
    /**
     * In page mode, true parses replies as ResponseDataBean and false as ResponseDataBeanInt.
     */
    public boolean wrappedResponse = true;
    public boolean hasMore = false;

    /**
     * Collects every item of the current refresh cycle in requestDataBean. A refresh reply clears
     * it, and each later page is appended.
     */
    public List<T> mNewData = new ArrayList<>();

    /**
     * 添加额外的参数
     *
     * @param basicTask 请求task
     */
    public void addRequestParams(BaseTask basicTask) {
        // A refresh sends no cursor, so the first page comes back. A load-more takes its cursor
        // from mAdapter, then baseAdapter, then dataLoader, in that order, and otherwise
        // sends "".
        if (!refreshing) {
            String cursor;
            if (mAdapter != null) {
                cursor = mAdapter.getTypeKey();
            } else if (baseAdapter != null) {
                cursor = baseAdapter.getStartId();
            } else if (dataLoader != null) {
                cursor = dataLoader.getCursor();
            } else {
                cursor = "";
            }
            basicTask.addParams("cursor", cursor);
        }

        basicTask.addParams("limit", pageSize + "");
    }


    @Override
    public void onCreateOnce() {

    }

    @Override
    public void onSetListener(@NonNull View view) {

    }

    @Override
    public void onRequestData(boolean autoLoad) {
        // The initial load always asks for page 1 as a refresh.
        page = 1;
        loadData(true, 0);
    }

    /**
     * 网络不可用
     */
    public abstract void netWorkError();

    public abstract void initConfig();

    @Override
    @SuppressLint("WrongViewCast")
    public void onBindView(@NonNull View view) {
        // Runs before the views are looked up, so refreshLayout is not yet assigned inside
        // initConfig on the first bind.
        initConfig();

        this.refreshLayout = view.findViewById(R.id.refresh_layout);
        this.animationLayout = view.findViewById(R.id.autoclearanimation);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (loading) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // In page mode a load-more is answered without a request when hasMore is false:
                // the gesture is turned off and, if the list has items, the footer is shown.
                // mAdapter must be set for this branch.
                if (useCursor) {
                    if (!hasMore) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.setEnableLoadMore(hasMore);
                        if (mAdapter.hasItems()) {
                            mAdapter.setFooterEnabled(true);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // page is incremented before the request, and the page-mode failure
                        // callbacks decrement it again. Example: page 2 becomes 3, the request
                        // fails, and page returns to 2.
                        page++;
                        loadData(false, 0);
                    }
                } else {
                    // In cursor mode hasMore is never updated, so every load-more sends a request,
                    // and an empty reply ends in requestError.
                    loadData(false, 0);
                }

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (loading) {
                    refreshLayout.finishRefresh();
                    return;
                }
                // Refresh restarts from page 1; in cursor mode addRequestParams omits the cursor
                // instead.
                page = 1;
                loadData(true, 0);
            }
        });
        // The animation is shown once at bind; the two page-mode callbacks clear it in
        // onWillComplete.
        if (animationLayout != null) {
            animationLayout.showLoading();
        }
        initView(view);
    }


    public void loadData(boolean refresh, int type) {
        if (!ensureNetwork()) {
            UIToast.show(getActivity(), "网络连接不可用");
            return;
        }

        // refresh is stored before the task is built because addRequestParams reads it. When the
        // network check fails, the method returns before loading is set.
        this.refreshing = refresh;
        loading = true;

        BaseTask basicTask = createRequestTask();

        // Parameters and handler follow the same useCursor and wrappedResponse choice that
        // createRequestTask used, so the handler's reply type matches the task.
        if (useCursor) {
            addPageParams(basicTask);
            if (wrappedResponse) {
                requestDataBean(basicTask);
            } else {
                requestDataBeanInt(basicTask);
            }
        } else {
            addRequestParams(basicTask);
            requestList(basicTask);
        }

    }

    public void addPageParams(BaseTask basicTask) {
        // Example: the second load-more after a refresh, with default settings, sends page=3 and
        // limit=10.
        basicTask.addParams("page", page + "");
        basicTask.addParams("limit", pageSize + "");
    }

    /**
     * 创建请求的task
     */
    private BaseTask createRequestTask() {
        // Each branch parses the body with the shared Gson into responseType, so responseType must
        // describe the type named in that branch: ResponseDataBean of T, ResponseDataBeanInt of T,
        // or a List of T.
        if (useCursor) {
            if (wrappedResponse) {
                return new BaseTask<ResponseDataBean<T>>() {
                    @Override
                    public String getPath() {
                        return requestPath;
                    }

                    @Override
                    public void onRequestResult(Reader reader) throws Exception {
                        this.responseBean = InternalTask.gson.fromJson(reader, responseType);
                        HealthLog.e("lumen--", " bbb  " + this.responseBean);
                    }
                };
            } else {
                return new BaseTask<ResponseDataBeanInt<T>>() {
                    @Override
                    public String getPath() {
                        return requestPath;
                    }

                    @Override
                    public void onRequestResult(Reader reader) throws Exception {
                        this.responseBean = InternalTask.gson.fromJson(reader, responseType);
                        HealthLog.e("lumen--", " aaaa  " + this.responseBean);
                    }
                };
            }
        } else {
            return new BaseTask<List<T>>() {
                @Override
                public String getPath() {
                    return requestPath;
                }

                @Override
                public void onRequestResult(Reader reader) throws Exception {
                    this.responseBean = InternalTask.gson.fromJson(reader, responseType);
                }
            };
        }
    }

    public void requestDataBean(BaseTask basicTask) {
        disposables.add(
                HttpTool.start(basicTask, new Response<ResponseDataBean<T>>() {
                    @Override
                    public void onSuccess(ResponseDataBean<T> response) {

                        loading = false;
                        if (refreshing) {
                            // A refresh reply discards the collected items, hides the footer and
                            // turns load-more back on, since onLoadMore may have turned it off
                            // when the pages ran out.
                            mNewData.clear();
                            mAdapter.setFooterEnabled(false);
                            refreshLayout.setEnableLoadMore(true);
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }

                        if (response != null && response.getList().size() != 0) {
                            // Totals are read only from the first page. Example: total 23 with
                            // pageSize 10 gives 23 / 10 = 2, plus 1 for the remainder, so
                            // pageCount is 3.
                            if (page <= 1) {
                                totalCount = response.getTotal();
                                // total divided by page size, rounded up
                                pageCount = totalCount / pageSize + (totalCount % pageSize != 0 ? 1 : 0);
                            }
                        } else {
                            // An empty page returns here, before hasMore or mNewData change.
                            requestError("空数据");
                            return;
                        }
                        // Here hasMore comes from the reply, not from pageCount.
                        hasMore = response.haveMore();
                        // Each page is appended to mNewData, but only the new page is passed to
                        // requestOK.
                        mNewData.addAll(response.getList());
                        requestOK(response.getList());

                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        loading = false;
                        if (!refreshing) {
                            // Reverses the increment onLoadMore made before this request.
                            page--;
                        }

                        requestError(msg);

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
                        loadingComplete = false;
                    }

                    @Override
                    public void onComplete(int code) {
                    }
                })
        );

    }

    public void requestDataBeanInt(BaseTask basicTask) {
        disposables.add(
                HttpTool.start(basicTask, new Response<ResponseDataBeanInt<T>>() {
                    @Override
                    public void onSuccess(ResponseDataBeanInt<T> response) {

                        loading = false;
                        if (refreshing) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // Unlike requestDataBean, this path does not update mNewData, and hasMore
                        // comes from pageCount rather than from the reply.
                        if (response != null && response.getList().size() != 0) {
                            if (page <= 1) {
                                totalCount = response.getTotal();
                                // total divided by page size, rounded up
                                pageCount = totalCount / pageSize + (totalCount % pageSize != 0 ? 1 : 0);
                            }
                            // Example: with pageCount 3, page 3 gives hasMore false, so the next
                            // load-more turns the gesture off instead of sending a request.
                            hasMore = !isLastPage();
                            requestOK(response.getList());
                        } else {
                            // Unlike requestDataBean, an empty reply here leaves hasMore as it
                            // was.
                            requestError("空数据");
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        loading = false;
                        if (!refreshing) {
                            page--;
                        }

                        requestError(msg);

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

                    @Override
                    public void onComplete(int code) {
                    }
                })
        );

    }

    public void requestList(BaseTask basicTask) {
        disposables.add(
                HttpTool.start(basicTask, new Response<List<T>>() {
                    @Override
                    public void onSuccess(List<T> response) {

                        loading = false;

                        // Replies are passed on as they are; this path keeps no page count and
                        // leaves page alone on failure.
                        if (refreshing) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        if (response == null || response.size() == 0) {
                            requestError("空数据");
                            return;
                        }
                        requestOK(response);

                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        loading = false;

                        requestError(msg);

                        if (refreshing) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onWillComplete(int code) {
                    }
                })
        );

    }


    public abstract void requestError(String msg);

    public abstract void requestOK(List<T> itemList);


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


    private boolean isFirstPage() {
        // True only for page 1, the value every refresh resets page to.
        return page == 1;
    }

    private boolean isLastPage() {
        // While pageCount is still 0, any page from 1 up counts as the last.
        return page >= pageCount;
    }

    /**
     * 确定网络是否可用
     */
    public boolean ensureNetwork() {
        // getActivity() must be non-null, so this runs only while the fragment is attached. Both
        // indicators are closed as failed because the caller may be either gesture, and the
        // subclass is told through netWorkError.
        if (!DeviceUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            netWorkError();
            return false;
        }

        return true;

    }
}
