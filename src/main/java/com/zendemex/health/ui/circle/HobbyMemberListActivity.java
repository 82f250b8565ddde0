/*
 * Shows a hobby group's members one page at a time, either view-only or in management mode
 * depending on the "type" extra, and lets the user open a member's profile, remove a member, or
 * leave the group. The base activity's hooks read the extras, build the list and then call
 * onRequestData, which shows a loading widget and requests the first page. Later pages load
 * through the adapter's loading listener, using the cursor the server returned. Each successful
 * removal or quit lowers hobbyBean's member count, and finish() hands that count back to the
 * caller. errorLayout is one shared overlay that holds the loading, empty or no-network widget.
 */
package com.zendemex.health.ui.circle;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.request.GroupMembersPagerRequest;
import app.request.GroupOutputRequest2;
import app.request.KickOutMemberRequest;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.zendemex.base.net.NetworkUtil2;
import com.ixrorel.basic.view.UIToast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.base.widgets.EmptyContentWidget;
import com.zendemex.base.widgets.LoadingWidget;
import com.zendemex.base.widgets.NetworkDisableWidget;
import com.zendemex.base.widgets.TopNavigationWidgets;
import com.zendemex.health.MyApplication;
import com.zendemex.health.R;
import com.zendemex.health.adapter.HobbyMemberAdapter;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.bean.EventBusBean;
import com.zendemex.health.bean.HobbyBean;
import com.zendemex.health.bean.HobbyChildWrapperBean;
import com.zendemex.health.widget.LetterTitleDecoration;

import org.greenrobot.eventbus.EventBus;

public class HobbyMemberListActivity extends IActivity implements View.OnClickListener {

    /**
     * 申请类型
     */
    public static final int REQUEST_APPLY = 0x01;
    public TopNavigationWidgets toolbar;
    public RecyclerView recyclerView;
    public AutoClearAnimationFrameLayout errorLayout;

    public HobbyMemberAdapter adapter;
    /**
     * Read from the "hobbyBean" extra. Every request uses its id, and its allCount is lowered
     * locally on each successful kick or quit, never reloaded from the server.
     */
    public HobbyBean hobbyBean;
    /**
     * 游标
     */
    public long cursor;
    /**
     * 成员类型 0：查看成员 非0：管理成员
     */
    public int memberType;

    /**
     * The caller gets the locally adjusted member count under "count". For example, 12 members
     * with two kicked gives 10, and this happens on the back button as well as after quitting.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("count", hobbyBean.getAllCount());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the apply screen reloads the list, and it restarts from the
        // first page with the cursor reset.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_APPLY) {
                loadMembers(true);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The back button finishes and returns the count. Any other click routed here opens the
        // apply list for this group.
        if (v.getId() == com.zendemex.health.health_ui.R.id.btn_back) {
            finish();
        } else {
            // 点击申请管理
            Intent intent = new Intent(currentActivity, HobbyApplyListActivity.class);
            intent.putExtra("hobbyBean", hobbyBean);
            startActivityForResult(intent, REQUEST_APPLY);
        }
        // The click is tracked after either branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_hobby_member_list;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onFindView() {
        toolbar = findViewById(com.zendemex.health.health_ui.R.id.toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        errorLayout = findViewById(R.id.layout_error);
    }

    @Override
    public boolean onInitData() {
        // If the extra is missing, onInitData returns false. A missing "type" defaults to 0, which
        // is view-only mode.
        hobbyBean = getIntent().getParcelableExtra("hobbyBean");
        memberType = getIntent().getIntExtra("type", 0);
        return hobbyBean != null;
    }


    @Override
    public void onInitView() {
        // true puts the adapter in management mode when memberType is non-zero.
        adapter = new HobbyMemberAdapter(memberType != 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        recyclerView.addItemDecoration(new LetterTitleDecoration(new LetterTitleDecoration.DecorationStyle(currentActivity)));
        recyclerView.setAdapter(adapter);
        if (memberType == 0) {
            toolbar.setTitle("成员");
        } else {
            toolbar.setTitle("成员管理");
        }
    }

    @Override
    public void onRequestData() {
        // The loading widget stays in errorLayout until the member request's onWillComplete hides
        // the overlay.
        showLoading();
        loadMembers(true);
    }


    @Override
    public void onSetListener() {
        // A click on the kick-out button of the user's own row quits the group instead of kicking.
        // Own row means the row's userId equals the current authorized user's id. A click anywhere
        // else opens that member's profile.
        adapter.setOnItemClickListener(recyclerView, (holder, view, position) -> {
            // 点击剔出用户按钮
            if (view.getId() == R.id.btn_kick_out) {
                // 如果是自己，则调用接口退出群聊
                if (CurrentData.getDataStore().getAuthorizedType().getId().equals(adapter.getItem(position).getUserId())) {
                    quitGroup();
                    return;
                }
                // The row is looked up again by user id once the server replies.
                kickOutMember(adapter.getItem(position).getUserId(), position);
            } else {
                // Rows without a userId cannot open a profile, so the click is ignored.
                if (adapter.getItem(position).getUserId() == null) {
                    return;
                }
                Intent intent = new Intent(currentActivity, AdultActivity.class);
                intent.putExtra("userId", adapter.getItem(position).getUserId());
                intent.putExtra("index_page", 1);
                startActivity(intent);
            }
        });
        // Paging continues from the stored cursor without resetting it or clearing rows.
        adapter.setLoadingListener(() -> loadMembers(false));
    }

    // 移除用户
    private void kickOutMember(String userId, final int position) {
        InternalTask internalTask = new KickOutMemberRequest();
        internalTask.addParams("groupId", hobbyBean.getId());
        internalTask.addParams("userId", userId);
        disposables.add(
                HttpTool.start(internalTask, new Response<Object>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        UIToast.show(MyApplication.getInstance(), msg);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // The count drops as soon as the server accepts the kick, even if no
                        // matching row is found below.
                        hobbyBean.setAllCount(hobbyBean.getAllCount() - 1);
                        // The scan goes by userId rather than position and removes only the first
                        // match, so a list that shifted while the request was in flight still
                        // loses the right row.
                        for (int i = 0; i < adapter.size(); i++) {
                            if (TextUtils.equals(userId, adapter.getItem(i).getUserId())) {
                                adapter.remove(i);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                })
        );
    }

    // 加载成员
    private void loadMembers(boolean isNew) {
        // A fresh load sends cursor "0". Later pages send the value the last success stored, e.g.
        // "20" if the first reply returned cursor 20.
        if (isNew) {
            cursor = 0;
        }
        InternalTask internalTask = new GroupMembersPagerRequest();
        internalTask.addParams("groupId", hobbyBean.getId());
        internalTask.addParams("cursor", String.valueOf(cursor));
        disposables.add(
                HttpTool.start(internalTask, new Response<ResponseDataBean<HobbyChildWrapperBean>>() {
                    @Override
                    public void onWillComplete(int code) {
                        // Rows are cleared only as the reply arrives, so a reload keeps the old
                        // list visible while it waits.
                        errorLayout.setVisibility(View.GONE);
                        if (isNew) {
                            adapter.clear();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // With a 404, or while any network is available, the server message is
                        // shown as an empty state, but only when no rows are loaded. Without a
                        // network, a retry widget reloads from the first page. For example, a
                        // later page failing with 500 online leaves the existing rows and shows
                        // nothing over them.
                        if (code == 404 || NetworkUtil2.getNetworkType(currentActivity) != 0) {
                            if (adapter.size() == 0) {
                                showEmptyWidget(msg);
                            }
                        } else {
                            showNetworkDisable(v -> {
                                loadMembers(true);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            });
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess(ResponseDataBean<HobbyChildWrapperBean> data) {
                        // The stored cursor becomes the starting point of the next page request.
                        cursor = data.getCursor();
                        adapter.addAll(data.getList());
                        adapter.notifyDataSetChanged();
                        // Further paging is switched on or off by the server's haveMore flag.
                        adapter.setCanLoading(data.haveMore());
                    }
                })
        );
    }

    // 退出群聊
    private void quitGroup() {
        InternalTask internalTask = new GroupOutputRequest2();
        internalTask.addParams("groupId", hobbyBean.getId());
        disposables.add(
                HttpTool.start(internalTask, new Response<Object>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        UIToast.show(currentActivity, msg);
                    }
                    @Override
                    public void onSuccess(Object data) {
                        // The count is lowered first so finish() returns it. An EventBusBean with
                        // code 10001 goes to subscribers on the default bus.
                        hobbyBean.setAllCount(hobbyBean.getAllCount() - 1);
                        EventBus.getDefault().post(new EventBusBean(10001));
                        finish();
                    }
                })
        );
    }


    /**
     * 添加载入效果
     */
    private void showLoading() {
        LoadingWidget loadingWidget = new LoadingWidget(currentActivity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        // Clearing first keeps a single state widget in the overlay. The same steps appear in
        // showNetworkDisable and showEmptyWidget.
        errorLayout.removeAllViews();
        errorLayout.addView(loadingWidget, layoutParams);
        if (errorLayout.getVisibility() != View.VISIBLE) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加没有网络效果
     */
    private void showNetworkDisable(View.OnClickListener listener) {
        NetworkDisableWidget networkDisableWidget = new NetworkDisableWidget(currentActivity);
        networkDisableWidget.setOnClickListener(listener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        errorLayout.removeAllViews();
        errorLayout.addView(networkDisableWidget, layoutParams);
        if (errorLayout.getVisibility() != View.VISIBLE) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示加载错误的方法
     */
    private void showEmptyWidget(String msg) {
        EmptyContentWidget emptyContentWidget = new EmptyContentWidget(currentActivity);
        emptyContentWidget.setText(msg);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        errorLayout.removeAllViews();
        errorLayout.addView(emptyContentWidget, layoutParams);
        if (errorLayout.getVisibility() != View.VISIBLE) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }


}
