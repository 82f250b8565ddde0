/*
 * Parses the reply of /user/login/logout as ResponseBean<Integer> after clearing the children
 * collection held by CurrentData.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class LogoutTask extends FormTask<Integer> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // The clear runs before the reply is parsed, so the collection is already empty even if
        // fromJson then throws.
        CurrentData.children().clear();
        Type type = new TypeToken<ResponseBean<Integer>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/user/login/logout";
    }
}
