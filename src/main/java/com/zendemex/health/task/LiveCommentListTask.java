/*
 * Adds form parameters for /interaction/comment/getCommentList and parses the reply into a
 * ResponseDataBean of LiveCommentBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.LiveCommentBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class LiveCommentListTask extends FormTask<ResponseDataBean<LiveCommentBean>> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LiveCommentBean>>>() {
        }.getType();

        responseBean = gson.fromJson(reader, type);
    }

    /**
     * The single argument is sent as contentId, despite its name, and limit is fixed at the text
     * "20"; calling this method twice adds each key again.
     */
    public void setParams(String nextId) {
        this.addParams("contentId", nextId);
        this.addParams("limit", "20");
    }

    @Override
    protected String getPath() {
        return "/interaction/comment/getCommentList";
    }
}
