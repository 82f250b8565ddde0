/*
 * Loads all comments of one content item from /interaction/comment/getAllCommentList into a paged
 * ResponseDataBean of CommentBean. The rows are left unchanged after parsing.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.CommentBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class CommentListTask extends FormTask<ResponseDataBean<CommentBean>> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<CommentBean>>>() {
        }.getType();

        responseBean = gson.fromJson(reader, type);
    }

    public void setParams(String contentId) {
        addParams("contentId", contentId);
        // The page size is fixed at 20. This class adds no offset or page field, so callers cannot
        // change either one here.
        addParams("limit", "20");
    }

    @Override
    protected String getPath() {
        return "/interaction/comment/getAllCommentList";
    }
}
