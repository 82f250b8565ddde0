/*
 * Reads the reply of /group/invite/passGroupInvite as a ResponseBean<Object> using the inherited
 * gson; this class adds no request parameters of its own.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class HandleHobbyApplyTask extends FormTask<Object> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // Whatever JSON sits in the data field is kept as generic Gson output, because the
        // declared data type is Object.
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/invite/passGroupInvite";
    }
}
