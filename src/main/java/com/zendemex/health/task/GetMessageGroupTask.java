/*
 * Fetches the paged list of message groups, decoding each entry as a MessageGroupBean inside a
 * ResponseDataBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.MessageGroupBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class GetMessageGroupTask extends FormTask<ResponseDataBean<MessageGroupBean>> {

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<MessageGroupBean>>>() {
        }.getType();
        // Decodes with a Gson from GsonUtil.createGson() instead of the inherited gson field, so
        // whatever settings that factory applies hold for this reply.
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/message/v2/message/getGroupList";
    }
}
