/*
 * Form request that decodes its reply as a ResponseBean holding a ResponseDataBean of
 * RecommendTaskBean and reports its endpoint through getPath.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.RecommendTaskBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class RecommendTasksRequest extends FormTask<ResponseDataBean<RecommendTaskBean>> {

    public RecommendTasksRequest(boolean isPrivate) {
        super();
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // Unlike the by-rand task request, the payload here sits inside ResponseDataBean, so both
        // wrapper layers must appear in the token to reach RecommendTaskBean.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<RecommendTaskBean>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/promise/task/taskRecommendList";
    }
}
