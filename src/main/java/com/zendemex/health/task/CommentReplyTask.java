/*
 * Posts a reply to an existing comment. setParams queues the content id, the parent comment id,
 * the addressed user and the text, and the reply's data comes back as a CommentBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.CommentBean;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 回复评论
 */
public class CommentReplyTask extends FormTask<CommentBean> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<CommentBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    public void setParams(String contentId, String parentId, String toUserId, String content) {
        addParams("contentId", contentId);
        // parentId is the one field that separates this call from CommentCreateTask, which sends
        // the other three fields without it.
        addParams("parentId", parentId);
        addParams("toUserId", toUserId);
        addParams("content", content);
    }

    @Override
    protected String getPath() {
        return "/interaction/comment/replay";
    }
}
