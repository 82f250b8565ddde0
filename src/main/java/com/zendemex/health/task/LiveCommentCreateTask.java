/*
 * Builds the request parameters for /interaction/comment/create and parses the reply into a
 * ResponseBean of LiveCommentBean. The order of calls is: setParams to fill the form fields, then
 * the inherited request flow that calls onRequestResult.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.LiveCommentBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class LiveCommentCreateTask extends FormTask<LiveCommentBean> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<LiveCommentBean>>() {
        }.getType();

        responseBean = gson.fromJson(reader, type);
    }

    /**
     * themeId is sent as contentId and replyId as toUserId. parentId and businessType are always
     * sent as the fixed text values "0" and "1", whatever the arguments are.
     */
    public void setParams(String themeId, String replyId, String content) {
        this.addParams("contentId", themeId);
        this.addParams("toUserId", replyId);
        this.addParams("content", content);
        this.addParams("parentId", "0");
        this.addParams("businessType", "1");
    }

    @Override
    protected String getPath() {
        return "/interaction/comment/create";
    }
}
