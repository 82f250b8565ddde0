/*
 * Posts a message to /im/user/sendMessage. The result is untyped inside ResponseBean, so Gson
 * fills it with generic maps, lists or primitives.
 */
package com.zendemex.im.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class SendMessageRequest extends FormTask<Object> {

    public SendMessageRequest(boolean isLoadCache) {
        // isLoadCache is passed unchanged to FormTask.
        super(isLoadCache);
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/im/user/sendMessage";
    }
}
