/*
 * Queries all message info from the v2 message endpoint and parses the reply into a ResponseBean
 * of MessageValueBean held in responseBean.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.MessageValueBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class MessageListRequest extends BaseTask<MessageValueBean> {

    public MessageListRequest() {
    }


    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The TypeToken subclass records MessageValueBean as the payload type at runtime, so Gson
        // creates that bean and not a generic map.
        Type type = new TypeToken<ResponseBean<MessageValueBean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/message/v2/message/queryAllMessageInfos";
    }
}
