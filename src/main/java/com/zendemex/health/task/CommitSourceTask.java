/*
 * Saves a piece of source text for the current user to /app/userSource/save. The reply's data is
 * left untyped.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 提交用户信息
 */
public class CommitSourceTask extends FormTask<Object> {

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    public void setParams(String content) {
        // The user id is read from CurrentData when setParams is called, through a chain with no
        // null checks. If any link returns null, a NullPointerException is thrown.
        addParams("userId", CurrentData.user().getMemberBean().getId());
        addParams("content", content);
        // appId is sent as the same fixed value on every call.
        addParams("appId", "20000");
    }

    @Override
    protected String getPath() {
        return "/app/userSource/save";
    }
}
