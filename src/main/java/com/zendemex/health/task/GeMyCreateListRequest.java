/*
 * Requests /group/app/getGroupFollowListByMember and parses the reply into a paged
 * ResponseDataBean of HobbyBean rows.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class GeMyCreateListRequest extends FormTask<ResponseDataBean<HobbyBean>> {


    public GeMyCreateListRequest(boolean boo) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // This uses the same nested token as AllHobbyListRequest, so both requests give callers
        // HobbyBean pages in one shape.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyBean>>>() {
        }.getType();
            responseBean = gson.fromJson(reader,type);
    }

    @Override
    protected String getPath() {
        return "/group/app/getGroupFollowListByMember";
    }
}
