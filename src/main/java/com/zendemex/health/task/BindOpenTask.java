/*
 * Posts to /user/secure/bindOpen and reads the reply as a ResponseBean whose data is left as a
 * plain Object. This class adds no parameters of its own.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class BindOpenTask extends FormTask<Object> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/user/secure/bindOpen";
    }
}
