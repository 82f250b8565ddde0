/*
 * Requests the group chat list and parses the reply into a ResponseBean wrapping a
 * ResponseDataBean of MessageGroupBean items, kept in responseBean.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.MessageGroupBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 群聊列表接口
 */
public class MessageGroupListRequest extends BaseTask<ResponseDataBean<MessageGroupBean>> {
    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type mType = new TypeToken<ResponseBean<ResponseDataBean<MessageGroupBean>>>() {
        }.getType();
        // Builds a fresh Gson from GsonUtil.createGson rather than using the shared
        // InternalTask.gson.
        responseBean = GsonUtil.createGson().fromJson(reader, mType);
    }

    @Override
    public String getPath() {
        return "/message/v2/message/getGroupList";
    }
}
