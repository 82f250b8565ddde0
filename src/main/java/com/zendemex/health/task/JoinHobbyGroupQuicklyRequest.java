/*
 * Parses the reply of /group/member/createMember into responseBean with a HobbyBean as data;
 * JoinHobbyGroupRequest shares this result type.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class JoinHobbyGroupQuicklyRequest extends FormTask<HobbyBean> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // No parameters are added in this class; only the path differs from JoinHobbyGroupRequest.
        Type type = new TypeToken<ResponseBean<HobbyBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/member/createMember";
    }
}
