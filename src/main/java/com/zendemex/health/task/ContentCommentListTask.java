/*
 * Loads the comment list of one content item, 20 per request. After parsing, it clears each
 * comment's toAuthor, so the list holds no reply-target author objects.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.CommentBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class ContentCommentListTask extends FormTask<ResponseDataBean<CommentBean>> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        //ResponseDataBean 这个泛型用解析过程去替换传入的泛型
        Type type = new TypeToken<ResponseBean<ResponseDataBean<CommentBean>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);

        // Post-processing runs only when the result is 1 and data is present. A failed or empty
        // reply is left exactly as it was parsed.
        if (responseBean != null && responseBean.getResult() == 1 && responseBean.getData() != null) {
            ResponseDataBean<CommentBean> remoteData = responseBean.getData();
            if (remoteData == null) {
                responseBean.setResult(0);
                responseBean.setMsg("服务器错误！");
                return;
            }
            // Each row's toAuthor is set to null, which changes every CommentBean in place inside
            // responseBean.
            for (CommentBean commentBean : remoteData.getList()) {
                commentBean.setToAuthor(null);
            }
        }
    }

    public void setParams(String contentId) {
        addParams("contentId", contentId);
        addParams("limit", "20");
    }

    @Override
    protected String getPath() {
        return "/interaction/comment/getCommentList";
    }
}
