/*
 * Sends a message request and parses the reply with a nested type, so the outer ResponseBean's
 * data is itself a ResponseBean with untyped data.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 删除一条消息
 */
public class DeleteOneMsgTask extends FormTask<ResponseBean<Object>> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // The token repeats the class's own type argument inside ResponseBean, so the parsed data
        // matches the type of the responseBean field.
        Type type = new TypeToken<ResponseBean<ResponseBean<Object>>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }


    @Override
    protected String getPath() {
        return "/message/v2/message/getMessageList";
    }
}
