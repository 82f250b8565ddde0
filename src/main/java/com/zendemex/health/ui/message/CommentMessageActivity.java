/*
 * Fills the base message screen with messages of type 6, fetched page by page with 20 items per
 * page. A refresh resets the page counter and clears the adapter before adding results, while
 * later loads append. Every outcome, success or failure, ends in doNothing, so the placeholder
 * matches the adapter's contents. Tapping a row opens the moment detail for that item's content
 * id.
 */
package com.zendemex.health.ui.message;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.zendemex.base.BaseAdapter;
import com.zendemex.health.adapter.ReceiveCommentAdapter;
import com.zendemex.health.bean.MessageDetailBean;

import app.request.MessageListRequest2;

public class CommentMessageActivity extends BaseMessageDetailActivity {
    public static final int MSG_TYPE_COMMENT = 6; //  评论我的消息
    @Override
    public BaseAdapter createAdapter() {
        return new ReceiveCommentAdapter();
    }

    @Override
    public void setItemListener() {
        adapter.setOnItemClickListener(recyclerView, ((type, view, position) -> {
            openMomentDetail(adapter.getItem(position).getContent().getContentId(), adapter.getItem(position).getContent().getGroupId());
        }));
    }

    @Override
    public void loadData(boolean isRefresh) {
        // Resetting to 0 and then pre-incrementing below makes a refresh ask for page 1. For
        // example, after two loads page is 2 and the next non-refresh call sends 3.
        if (isRefresh) page = 0;

        InternalTask task = new MessageListRequest2();
        task.addParams("msgType", String.valueOf(MSG_TYPE_COMMENT));
        task.addParams("page", String.valueOf(++page));
        task.addParams("limit", "20");

        disposables.add(HttpTool.start(task, new Response<ResponseDataBean<MessageDetailBean>>() {
            @Override
            public void onSuccess(ResponseDataBean<MessageDetailBean> data) {
                if (isRefresh){
                    adapter.clear();
                }
                adapter.addAll(data.getList());
                adapter.notifyDataSetChanged();
                // Paging stays enabled only while the response reports more data; the failure path
                // turns it off.
                adapter.setCanLoading(data.haveMore(), false);
                // Runs after the adapter update so the empty check sees the new count.
                doNothing();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                adapter.setCanLoading(false, true);
                doNothing();
            }

            @Override
            public void onWillComplete(int type) {
            }
        }));
    }

    @Override
    public String getPageTitle() {
        return "评论回复";
    }

    @Override
    public String getPageName() {
        return "评论消息";
    }

}
