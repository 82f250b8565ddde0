/*
 * Fetches the current user's own moment list as a paged ResponseDataBean of GroupNewsBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.GroupNewsBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class GetMyDynamicTask extends FormTask<ResponseDataBean<GroupNewsBean>> {

    public GetMyDynamicTask(boolean isCache) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<GroupNewsBean>>>() {
        }.getType();
        // Same result type as the group moment list tasks, so the decoded page fits the same
        // GroupNewsBean list code.
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/moment/getUserMomentList";
    }
}
