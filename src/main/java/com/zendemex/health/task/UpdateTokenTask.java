/*
 * Form request whose reply data is a Boolean, parsed with a Gson from GsonUtil.createGson instead
 * of the inherited gson; it adds no form fields in this class.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class UpdateTokenTask extends FormTask<Boolean> {

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Boolean>>() {
        }.getType();

        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/user/device/updateToken";
    }
}
