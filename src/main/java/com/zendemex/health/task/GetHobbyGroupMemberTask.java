/*
 * Fetches one page of a hobby group's members, decoding each entry as a HobbyChildWrapperBean
 * inside a ResponseDataBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.HobbyChildWrapperBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class GetHobbyGroupMemberTask extends FormTask<ResponseDataBean<HobbyChildWrapperBean>> {

    @Override
    protected void onRequestResult(Reader reader) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyChildWrapperBean>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/member/getGroupMembersPager";
    }
}
