/*
 * Shows every message of one type, passed in through the intent, fetched in a single request of up
 * to 200 entries with pull-to-refresh. onInitView reads the extras, sets up the list and shows a
 * loading state. onRequestData, which the refresh listener also calls, replaces the adapter's data
 * and keeps the same result in messages. Deleting goes through showDeleteConfirm, which records
 * the target position in selectedPosition, then deleteMessages, whose success callback reads that
 * position back to update messages and pass it to the adapter.
 */
package com.zendemex.health.ui.message;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.view.UIToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.base.widgets.TopNavigationWidgets;
import com.zendemex.health.R;
import com.zendemex.health.adapter.MsgDetailListAdapter;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.bean.MessageDetailBean;

import app.ui.dialog.DialogHelper;
import app.request.MessageListRequest2;
import app.request.MessageListRawRequest;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailListActivity extends IActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MSG_TYPE = "msgType";
    public View centerView;
    public SmartRefreshLayout refreshLayout;
    public TopNavigationWidgets topNavigation;
    public RecyclerView recyclerView;
    public AutoClearAnimationFrameLayout emptyLayout;
    public MsgDetailListAdapter adapter;
    public String title;
    public String msgType;
    public List<MessageDetailBean> messages;
    /**
     * Set by showDeleteConfirm before the dialog opens and read later in the delete success
     * callback; -1 means every message.
     */
    public int selectedPosition;

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_messagedetail_list_layout;
    }

    @Override
    public void onFindView() {
        centerView = findViewById(R.id.center);
        // The overlay and toolbar ids come from the health_ui module's R class, while the other
        // views use this module's ids.
        emptyLayout = findViewById(com.zendemex.health.health_ui.R.id.autoclearanimation);
        topNavigation = findViewById(com.zendemex.health.health_ui.R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.smart_ref);
    }

    @Override
    public void onInitView() {
        title = getIntentExtra(EXTRA_TITLE, "消息");
        // msgType stays a string and is sent as is in both requests; without the extra, -1 is
        // sent.
        msgType = getIntentExtra(EXTRA_MSG_TYPE, "-1");
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter = new MsgDetailListAdapter(activity));
        topNavigation.setTitle(title);
        refreshLayout.setOnRefreshListener(layout -> {
            onRequestData();
        });
        // The loading state remains until a successful load clears it, or a failure with no rows
        // replaces it with the empty message.
        emptyLayout.showLoading();
    }

    @Override
    public void onSetListener() {
    }

    @Override
    public void onRequestData() {

        InternalTask task = new MessageListRequest2();
        task.addParams("msgType", String.valueOf(msgType));
        // The request is always page 1 with a limit of 200, so a refresh reloads the whole list
        // instead of appending, and at most 200 messages are shown.
        task.addParams("page", String.valueOf(1));
        task.addParams("limit", "200");

        disposables.add(HttpTool.start(task, new Response<ResponseDataBean<MessageDetailBean>>() {
            @Override
            public void onSuccess(ResponseDataBean<MessageDetailBean> data) {
                emptyLayout.clearViews();
                refreshLayout.finishRefresh();
                adapter.setData(data.getList());
                // Kept so that deleteMessages can edit the last loaded list and give it back
                // through setData.
                messages = data.getList();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                refreshLayout.finishRefresh();
                UIToast.show(activity, msg);
                // A failed refresh keeps any rows already shown; the empty state appears only when
                // the adapter has no data.
                if (!adapter.hasData()) {
                    emptyLayout.showEmptyWithIcon("暂时没有消息哦~", R.drawable.icon_no_msg);
                }
            }
        }));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the clear-all button leads to a dialog; every click is still tracked afterwards.
        if (v.getId() == R.id.tv_clear_all) {
            showDeleteConfirm(-1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * i is the position to delete, with -1 meaning all. The confirm button sends a request only
     * when i is -1, and the cancel button just closes the dialog.
     */
    public void showDeleteConfirm(final int i) {
        selectedPosition = i;
        DialogHelper.show(activity, R.layout.dialog_leftoright_layout, (view, alertDialog) -> {
            TextView textView = view.findViewById(R.id.txt_title);
            textView.setText(i == -1 ? "确认删除全部消息吗？" : "确认删除该消息吗");
            view.findViewById(R.id.btn_left).setOnClickListener(v -> {
                alertDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            view.findViewById(com.zendemex.base.R.id.btn_right).setOnClickListener(v -> {
                if (i == -1) {
                    deleteMessages();
                }
                alertDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        });
    }

    private void deleteMessages() {
        // The request carries only msgType, with no position or message id.
        InternalTask task = new MessageListRawRequest();
        task.addParams("msgType", String.valueOf(msgType));
        disposables.add(HttpTool.start(task, new Response<ResponseBean<Object>>() {
            @Override
            public void onSuccess(ResponseBean<Object> data) {
                UIToast.show(activity, "删除成功");
                dismissDialog();
                // -1 stands for all messages
                if (selectedPosition == -1) {
                    // messages is still null if no load has succeeded, so an empty list is created
                    // first; setData then gets an empty list rather than null.
                    if (messages == null) {
                        messages = new ArrayList<>();
                    }
                    messages.clear();
                } else {
                    messages.remove(selectedPosition);
                }
                // Runs after either branch, so the adapter always shows the edited list.
                adapter.setData(messages);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                UIToast.show(activity, msg);
                dismissDialog();
            }
        }));
    }
}
