/*
 * Parses the reply of /user/login/open into a ResponseBean of MemberBean, using
 * GsonUtil.createGson() like the other login tasks; this class adds no parameters itself.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class LoginByThirdTask extends FormTask<MemberBean> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // Sharing the MemberBean type and Gson source with the SMS and token tasks means all three
        // login paths yield the same result shape.
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/user/login/open";
    }
}
