/*
 * Updates a like (dig) record. The constructor requires a business id, and setParams can add
 * business, content and target user ids. The reply's data is parsed as a string.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class UpdateDigRequest extends BaseTask<String> {

    public UpdateDigRequest(String businessId) {
        addParams("businessId", businessId);

    }


    public void setParams(String businessId, String contentId, String toUserId) {
        // The constructor has already added businessId, so calling setParams supplies it twice,
        // and how addParams handles the repeat decides what is sent.
        addParams("businessId", businessId);
        addParams("contentId", contentId);
        addParams("toUserId", toUserId);    //被点赞的用户id
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/interaction/dig/updateDig";
    }
}
