/*
 * Requests the message list but keeps its data as a nested ResponseBean<Object>, leaving the inner
 * shape for the caller to read.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 消息列表接口
 */
public class MessageListRawRequest extends BaseTask<ResponseBean<Object>> {
    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type mType = new TypeToken<ResponseBean<ResponseBean<Object>>>() {
        }.getType();
        // A fresh Gson from GsonUtil.createGson parses the body straight from the Reader.
        responseBean = GsonUtil.createGson().fromJson(reader, mType);
    }

    @Override
    public String getPath() {
        return "/message/v2/message/getMessageList";
    }
}
