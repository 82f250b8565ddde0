/*
 * Form request that decodes its reply as ResponseBean nested in ResponseBean, so the outer data is
 * itself a ResponseBean, using a Gson from GsonUtil.createGson.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class ValidateOldPhoneTask extends FormTask<ResponseBean> {

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseBean>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/user/secure/validateMobile";
    }
}
