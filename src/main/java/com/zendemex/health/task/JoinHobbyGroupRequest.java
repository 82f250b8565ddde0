/*
 * Parses the reply of /group/invite/applyGroupInvite into responseBean with a HobbyBean as data,
 * using the inherited gson instance.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class JoinHobbyGroupRequest extends FormTask<HobbyBean> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // If the data field is absent, the HobbyBean in the response is null.
        Type type = new TypeToken<ResponseBean<HobbyBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/invite/applyGroupInvite";
    }
}
