/*
 * Lists join applications for a circle with pull-to-refresh and cursor paging. loadApplies picks
 * its request from the intent's type and sends the circle id when a HobbyBean was passed. On a
 * refresh it resets the cursor and replaces the list; otherwise it appends the next page. A single
 * overlay, messageLayout, swaps among loading, empty and no-network widgets and is hidden once a
 * page loads. Status changes arriving through an EventBus event set resultChanged, so finish
 * reports RESULT_OK to the caller only after something changed.
 */
package com.zendemex.health.ui.circle;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.refresh.RefreshLayout;
import com.ixrorel.basic.refresh.ViewHolder;
import com.zendemex.base.net.NetworkUtil2;
import com.ixrorel.basic.view.UIToast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.base.widgets.EmptyContentWidget;
import com.zendemex.base.widgets.LoadingWidget;
import com.zendemex.base.widgets.NetworkDisableWidget;
import com.zendemex.health.adapter.HobbyGroupApplyAdapter;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.bean.EventBusBean;
import com.zendemex.health.bean.HobbyApplyWrapperBean;
import com.zendemex.health.bean.HobbyBean;
import com.zendemex.health.ui.message.HobbyApplyDetailActivity;
import com.zendemex.health.ui.message.MessageManager;

import app.health.util.StringUtils;
import app.request.GroupInviteListByUserRequest;
import app.request.GroupInviteListRequest;
import app.request.PassGroupInviteRequest;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HobbyApplyListActivity extends IActivity {

    // 入圈申请适配器
    private HobbyGroupApplyAdapter adapter;
    // 当前兴趣/圈子
    private HobbyBean hobby;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AutoClearAnimationFrameLayout messageLayout;
    /**
     * Paging cursor: reset to 0 on a refresh and replaced by the server's cursor after each
     * successful load.
     */
    private long cursor;
    // 状态是否被修改过
    private boolean resultChanged;
    // 列表类型，决定使用的请求
    private int type = 0;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentView() {
        return com.zendemex.health.R.layout.activity_hobby_apply_list;
    }

    @Override
    public boolean onInitData() {
        hobby = getIntent().getParcelableExtra("hobbyBean");
        // A type of 0 makes loadApplies use GroupInviteListRequest; any other value makes it use
        // GroupInviteListByUserRequest.
        type = getIntent().getIntExtra("type", 0);
        return true;
    }


    @Override
    public void onFindView() {
        messageLayout = findViewById(com.zendemex.health.R.id.layout_msg);
        recyclerView = findViewById(com.zendemex.health.R.id.recycler_view);
        refreshLayout = findViewById(com.zendemex.health.R.id.refresh);
    }

    @Override
    public void onInitView() {
        // Links the header view and the recycler to the refresh layout before the adapter and
        // layout manager are set.
        ViewHolder headerView = findViewById(com.zendemex.health.R.id.refresh_header_view);
        refreshLayout.setViewHolder(headerView);
        refreshLayout.setRecyclerView(recyclerView);
        adapter = new HobbyGroupApplyAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity, RecyclerView.VERTICAL, false));
    }

    @Override
    public void onSetListener() {
        // Load-more appends using the stored cursor, while refresh resets it; both go through
        // loadApplies.
        adapter.setLoadingListener(() -> loadApplies(false));
        adapter.setOnItemClickListener(recyclerView, (viewHolder, view, position) -> {
            // Clicks on positions that have no item are ignored.
            if (adapter.getItem(position) == null) {
                return;
            }
            switch (view.getId()) {
                case com.zendemex.health.R.id.apply_btn:
                    // The apply button opens the detail screen with the whole wrapper bean; the
                    // avatar opens that applicant's profile.
                    Intent intent = new Intent(this, HobbyApplyDetailActivity.class);
                    intent.putExtra("HobbyApplyWrapperBean", adapter.getItem(position));
                    startActivity(intent);
                    break;
                case com.zendemex.health.R.id.avatar://点击头像
                    Intent intent1 = new Intent(activity, AdultActivity.class);
                    intent1.putExtra("userId", adapter.getItem(position).getUserId());
                    startActivity(intent1);
                    break;
            }
        });
        refreshLayout.setOnRefreshListener(() -> loadApplies(true));
    }

    @Override
    public void onRequestData() {
        // The loading widget covers the list until the first page arrives or an error widget
        // replaces it.
        showLoading();
        loadApplies(true);
    }

    @Override
    public void initPresenter() {

    }


    @Override
    public void finish() {
        // Without a change no result is set, so the caller gets Android's default RESULT_CANCELED.
        if (resultChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Every click routed here closes the screen, and the click is then tracked.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 申请处理
     */
    private void handleInvite(SubmitButton submitButton, HobbyApplyWrapperBean hobbyApplyWrapperBean, int type, int position) {
        InternalTask<Object> task = new PassGroupInviteRequest();
        task.addParams("groupInviteId", hobbyApplyWrapperBean.getId());
        task.addParams("inviteStatus", String.valueOf(type));
        if (hobby != null) {
            task.addParams("groupId", hobby.getId());
        } else {
            task.addParams("groupId", hobbyApplyWrapperBean.getGroupId());
        }
        task.addParams("childId", hobbyApplyWrapperBean.getChildId());
        submitButton.startLoading();
        disposables.add(HttpTool.start(task, new Response<Object>() {
            @Override
            public void onFailure(int code, String message) {
                UIToast.show(currentActivity, message);
            }

            @Override
            public void onWillComplete(int code) {
                submitButton.stopLoading();
            }

            @Override
            public void onSuccess(Object data) {
                adapter.getItem(position).setType(type);
                adapter.notifyDataSetChanged();
                // 状态已修改
                resultChanged = true;
            }
        }));
    }

    /**
     * 加载入圈申请列表
     */
    private void loadApplies(boolean isRefresh) {
        InternalTask<ResponseDataBean<HobbyApplyWrapperBean>> task;
        if (type == 0) {
            task = new GroupInviteListRequest();
        } else {
            task = new GroupInviteListByUserRequest();
        }
        // A refresh restarts paging from cursor 0, while load-more sends the cursor kept from the
        // last success: a refresh sends "0", and if that response carries cursor 20, the next
        // load-more sends "20".
        if (isRefresh) {
            cursor = 0;
        }
        // groupId is sent only when a HobbyBean came with the intent.
        if (hobby != null) {
            task.addParams("groupId", hobby.getId());
        }
        task.addParams("cursor", String.valueOf(cursor));
        disposables.add(HttpTool.start(task, new SimpleResponse<ResponseDataBean<HobbyApplyWrapperBean>>(isRefresh) {
            @Override
            public void onWillComplete(int code) {
                // On a refresh the old rows are cleared here and the refresh indicator is stopped.
                if (isRefresh()) {
                    adapter.clear();
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int code, String message) {
                // Paging stops after any failure; if rows are already shown, they stay and no
                // overlay appears.
                adapter.setCanLoading(false);
                adapter.notifyDataSetChanged();
                if (adapter.size() != 0) {
                    return;
                }
                // With an empty list, code 404 or a getNetworkType result other than 0 shows the
                // message as empty content; otherwise the no-network widget appears, and tapping
                // it retries with a refresh.
                if (code == 404 || NetworkUtil2.getNetworkType(currentActivity) != 0) {
                    showEmptyView(message);
                } else {
                    showNetworkDisable(view -> {
                        loadApplies(true);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                }
            }

            @Override
            public void onSuccess(ResponseDataBean<HobbyApplyWrapperBean> model) {
                // Each successful load clears MessageManager's double-value map and sets its
                // reserved counter to 0.
                MessageManager.getInstance().getDoubleValueMap().clear();
                MessageManager.getInstance().getReservedCounter().setValue(0);
                // The cursor is stored before the null-list check, so even a response with no list
                // moves it.
                cursor = model.getCursor();
                if (model.getList() == null) {
                    // A null list goes through the failure path with code -1000, which is not 404,
                    // so the empty view appears only when getNetworkType is not 0, and only if no
                    // rows are already shown.
                    onFailure(-1000, "类别内容为空");
                    return;
                }
                if (isRefresh()) {
                    adapter.clear();
                }
                // haveMore decides whether the adapter keeps offering load-more.
                adapter.setCanLoading(model.haveMore());
                adapter.addAll(model.getList());
                adapter.notifyDataSetChanged();
                // Hiding the overlay reveals the list.
                messageLayout.setVisibility(View.GONE);
            }
        }));
    }

    private void showLoading() {
        LoadingWidget loadingWidget = new LoadingWidget(currentActivity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        // Each show method empties messageLayout first, so it holds exactly one centered widget at
        // a time.
        messageLayout.removeAllViews();
        messageLayout.addView(loadingWidget, layoutParams);

        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showNetworkDisable(View.OnClickListener clickGoSettingListener) {
        NetworkDisableWidget disable = new NetworkDisableWidget(
                currentActivity
        );
        // The listener is attached to the whole widget, so a tap anywhere on it runs the retry
        // passed in from loadApplies.
        disable.setOnClickListener(clickGoSettingListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        messageLayout.removeAllViews();
        messageLayout.addView(disable, layoutParams);

        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyView(String content) {
        EmptyContentWidget emptyContentWidget = new EmptyContentWidget(currentActivity);
        // Shows the given text, such as the failure message from loadApplies, as the empty-state
        // content.
        emptyContentWidget.setText(content);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        messageLayout.removeAllViews();
        messageLayout.addView(emptyContentWidget, layoutParams);

        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 监听数据更新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(EventBusBean eventBusBean) {
        // Only events of type 10000 are handled; objects[0] must be a String and objects[1] an
        // Integer status, or the casts throw.
        if (eventBusBean.type == 10000) {

            String groupInviteId = (String) eventBusBean.objects[0];
            int status = (int) eventBusBean.objects[1];
            int position = -1;
            // Updates only the first item whose group id equals that id, marks the result as
            // changed, and then refreshes that row.
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (StringUtils.isEqual(adapter.getItems().get(i).getGroupId(), groupInviteId)) {
                    adapter.getItems().get(i).setType(status);
                    position = i;
                    // 状态已修改
                    resultChanged = true;
                    break;
                }
            }
            adapter.notifyItemChanged(position);
        }
    }

}
