/*
 * Form request whose reply data is decoded as an Integer inside ResponseBean, matching its
 * FormTask of Integer type; it defines only parsing and the endpoint path.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class UnFollowUserRequest extends FormTask<Integer> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Integer>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/user/relation/unFollow";
    }
}
