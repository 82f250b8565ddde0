/*
 * Fetches the details of one group moment and decodes its data as a single GroupNewsBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.GroupNewsBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class GroupNewsDetailRequest extends FormTask<GroupNewsBean> {
    public GroupNewsDetailRequest(boolean isCache) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<GroupNewsBean>>() {
        }.getType();
        // Decodes with the inherited gson; the result is left in the inherited responseBean field.
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/moment/getGroupMomentDetails";
    }
}
