/*
 * Deletes one comment, sending both the content id and the comment id, and parses the reply's data
 * as a CommentBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.CommentBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class CommentDeleteTask extends FormTask<CommentBean> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<CommentBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
        // Blocks the calling thread for 500 ms after parsing, so this step finishes half a second
        // after the reply has been read.
        Thread.sleep(500);
    }

    public void setParams(String contentId, String commentId) {
        addParams("contentId", contentId);
        addParams("commentId", commentId);
    }

    @Override
    protected String getPath() {
        return "/interaction/comment/delete";
    }
}
