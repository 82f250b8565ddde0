/*
 * Shows a paged list of one type of message, with the type and an icon URL taken from the
 * launching intent. loadData requests 20 items per page with MessageListRequest2 and fills the
 * adapter, which is built with the icon URL. A tap on an item opens the link that message carries
 * through UrlRouter. The page title depends on the same type value.
 */
package com.zendemex.health.ui.message;

import android.text.TextUtils;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.view.UIToast;
import com.zendemex.base.BaseAdapter;
import com.zendemex.health.adapter.SystemMessageAdapter;
import com.zendemex.health.bean.MessageDetailBean;

import app.request.MessageListRequest2;
import app.util2.UrlRouter;

public class SystemMessageActivity extends BaseMessageDetailActivity {
    public String messageType = "1";
    public String iconUrl = "";
    @Override
    public void onFindView() {
        super.onFindView();
        // Both extras replace the field defaults, and getStringExtra yields null when the intent
        // lacks them.
        messageType = getIntent().getStringExtra("type");
        iconUrl = getIntent().getStringExtra("icon");
    }

    @Override
    public BaseAdapter createAdapter() {
        return new SystemMessageAdapter(iconUrl);
    }

    @Override
    public String getPageName() {
        // Type "12" gets the order-message title, and any other type, including null, gets the
        // system-message title, since equals is called on the literal.
        return "12".equals(messageType) ? "订单消息" : "系统消息";
    }

    @Override
    public String getPageTitle() {
        return "12".equals(messageType) ? "订单消息" : "系统消息";
    }

    @Override
    public void setItemListener() {
        adapter.setOnItemClickListener(recyclerView, (index, itemView, position) -> {
            itemView.getId();
            // A tap on an item with no item or no content does nothing.
            if (adapter.getItem(position) == null || adapter.getItem(position).getContent() == null) {
                return;
            }
            try {
                // The jump URL takes priority. The scheme is used only when the jump URL is null
                // or empty, and if both are empty the tap does nothing.
                if (!TextUtils.isEmpty(adapter.getItem(position).getContent().getJumpUrl())) {
                    UrlRouter.getInstance().openUrl(activity, adapter.getItem(position).getContent().getJumpUrl());
                } else if (!TextUtils.isEmpty(adapter.getItem(position).getContent().getScheme())) {
                    UrlRouter.getInstance().openUrl(activity, adapter.getItem(position).getContent().getScheme());
                }
            } catch (Exception e) {
                // Any exception thrown while routing shows a message-invalid toast instead of
                // crashing.
                UIToast.show(currentActivity, "该消息失效");
            }

        });

    }
    @Override
    public void loadData(boolean refresh) {
        // A refresh resets page to 0 so the pre-increment below sends page 1, and each later call
        // sends the next number, for example 2, then 3.
        if (refresh)
            page = 0;
        InternalTask task = new MessageListRequest2();
        task.addParams("msgType", messageType);
        task.addParams("page", String.valueOf(++page));
        task.addParams("limit", "20");
        disposables.add(HttpTool.start(task, new Response<ResponseDataBean<MessageDetailBean>>() {
            @Override
            public void onWillComplete(int code) {

            }

            @Override
            public void onSuccess(ResponseDataBean<MessageDetailBean> data) {
                // A refresh replaces the list, while a later page is appended to it.
                if (refresh)
                    adapter.clear();
                adapter.addAll(data.getList());
                adapter.notifyDataSetChanged();
                doNothing();
            }

            @Override
            public void onFailure(int code, String message) {
                if (refresh)
                    adapter.clear();
                // On failure the adapter's loading state is set with setCanLoading(false, true),
                // and a failed refresh also leaves the list empty.
                adapter.setCanLoading(false, true);
                adapter.notifyDataSetChanged();
                doNothing();
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
