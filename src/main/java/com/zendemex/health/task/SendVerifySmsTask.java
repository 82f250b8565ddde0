/*
 * Form request whose start method fills the phone, a fixed country code and a business key; the
 * reply is decoded into a raw ResponseBean with a Gson from GsonUtil.createGson.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class SendVerifySmsTask extends FormTask<ResponseBean> {

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    /**
     * start only adds form parameters in this class; country is always 86 whatever phone is
     * passed.
     */
    public void start(String phone,  String key) {
        addParams("mobile", phone);
        addParams("country", "86");
        addParams("businessType", key);

    }

    @Override
    protected String getPath() {
        return "/user/secure/sendSms";
    }
}
