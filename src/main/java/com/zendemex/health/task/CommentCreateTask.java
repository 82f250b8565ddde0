/*
 * Creates a comment. setParams queues the target content id, the addressed user and the text, and
 * the reply's data is read back as a CommentBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.CommentBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class CommentCreateTask extends FormTask<CommentBean> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<CommentBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    /**
     * This must be called before the request is sent, because it is the only place these three
     * form fields are added.
     */
    public void setParams(String contentId, String toUserId, String content) {
        addParams("contentId", contentId);
        addParams("toUserId", toUserId);
        addParams("content", content);
    }

    @Override
    protected String getPath() {
        return "/interaction/comment/create";
    }
}
