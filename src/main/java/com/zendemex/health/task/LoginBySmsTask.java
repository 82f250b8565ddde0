/*
 * Adds mobile-login parameters for /user/login/mobile and parses a MemberBean reply with a Gson
 * obtained from GsonUtil.createGson().
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class LoginBySmsTask extends FormTask<MemberBean> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    /**
     * country is always sent as the fixed text "86". String.valueOf on a null smsCode produces the
     * text "null", while a non-null code is sent unchanged, for example "123456" stays "123456".
     */
    public void start(String mobile, String smsCode) {
        this.addParams("mobile", mobile);
        this.addParams("country", "86");
        this.addParams("smsCode", String.valueOf(smsCode));
    }

    @Override
    protected String getPath() {
        return "/user/login/mobile";
    }
}
