/*
 * Sends a token under the key "token" to /user/login/mobileTokenLogin and parses the reply into a
 * ResponseBean of MemberBean. Unlike the plain tasks, it obtains its Gson from
 * GsonUtil.createGson() rather than the inherited gson field.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 一键登录完成后进行登录
 */
public class LoginByOneKeyTask extends FormTask<MemberBean> {
    /**
     * This is the only constructor shown here that forwards its flag to the FormTask constructor.
     */
    public LoginByOneKeyTask(boolean requestDialog) {
        super(requestDialog);
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    /**
     * Only adds the token parameter; nothing is sent from this method itself.
     */
    public void start(String token) {
        this.addParams("token", token);
    }

    @Override
    protected String getPath() {
        return "/user/login/mobileTokenLogin";
    }
}
