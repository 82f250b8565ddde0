/*
 * Fetches the paged group list from the getGroupListByChild endpoint, decoding each entry as a
 * HobbyBean inside a ResponseDataBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class GetJoinListRequest extends FormTask<ResponseDataBean<HobbyBean>> {
    public GetJoinListRequest(boolean isCache) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyBean>>>() {
        }.getType();
        // The result stays in the inherited responseBean field; no post-processing is applied to
        // the decoded groups.
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/member/getGroupListByChild";
    }
}
