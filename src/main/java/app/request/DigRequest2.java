/*
 * Sends a like (dig) for a piece of content. The business id comes from the constructor or from
 * setParams, and the content and target user ids come from setParams. The reply's data is parsed
 * into responseBean as a plain string.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class DigRequest2 extends BaseTask<String> {


    public DigRequest2() {
    }

    /**
     * @param toUserId 被点赞的用户id
     */
    public void setParams(String businessId, String contentId, String toUserId) {
        addParams("businessId", businessId);
        addParams("contentId", contentId);
        addParams("toUserId", toUserId);
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    /**
     * This constructor adds businessId, and calling setParams afterwards adds it again, so the
     * value sent depends on how addParams treats a repeated key.
     */
    public DigRequest2(String businessId) {
        addParams("businessId", businessId);
    }


    @Override
    public String getPath() {
        return "/interaction/dig/dig";
    }
}
