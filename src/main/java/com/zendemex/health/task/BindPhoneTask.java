/*
 * Binds a mobile number. start queues the number, a fixed country code and the SMS code as
 * parameters, and the reply is parsed with a fresh Gson from GsonUtil, with its data left untyped.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class BindPhoneTask extends FormTask<Object> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    /**
     * This method only adds parameters and does not send anything, so it must run before the
     * request goes out.
     */
    public void start(String phone, String code) {
        addSParams("mobile", phone);
        addSParams("country", "86");
        addSParams("smsCode", String.valueOf(code));
    }

    @Override
    protected String getPath() {
        return "/user/secure/bindMobile";
    }
}
