/*
 * Fetches a hobby group's moment list as a paged ResponseDataBean of GroupNewsBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.GroupNewsBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class GetHobbyGroupNewsRequest extends FormTask<ResponseDataBean<GroupNewsBean>> {

    public GetHobbyGroupNewsRequest(boolean isCache) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<GroupNewsBean>>>() {
        }.getType();
        // Decodes to the same type as GetMyDynamicTask and GroupNewsListForTeacherRequest, so one
        // list of GroupNewsBean can show results from any of the three.
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/moment/getGroupMomentList";
    }
}
