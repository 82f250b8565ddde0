/*
 * Form request for the replies under one comment: setParams is the only place in this class that
 * adds form fields, and the reply decodes as ResponseDataBean of CommentBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.CommentBean;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 回复评论列表
 */
public class ReplayCommentListTask extends FormTask<ResponseDataBean<CommentBean>> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<CommentBean>>>() {
        }.getType();

        responseBean = gson.fromJson(reader, type);
    }

    /**
     * dynamicId is sent under the key contentId, and limit is always the string 20, so callers
     * cannot change that value through this method.
     */
    public void setParams(String dynamicId, String commentId) {
        addParams("contentId", dynamicId);
        addParams("commentId", commentId);
        addParams("limit", "20");
    }


    @Override
    protected String getPath() {
        return "/interaction/comment/getReplayCommentList";
    }

}
