/*
 * Sends a dig to the interaction endpoint; parameters come either from the businessId constructor
 * or from setDigParams, and the reply payload is parsed as a String.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

public class DigRequest extends BaseTask<String> {
    public void setDigParams(String momentId, String momentBid, String userId) {
        // momentId goes under businessId, momentBid under contentIds (plural) and userId under
        // toUserId.
        addParams("businessId", momentId);
        addParams("contentIds", momentBid);
        addParams("toUserId", userId);
    }


    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    public DigRequest() {
    }

    /**
     * Adds businessId at construction; calling setDigParams afterwards adds the businessId key a
     * second time.
     */
    public DigRequest(String businessId) {
        addParams("businessId", businessId);
    }

    @Override
    public String getPath() {
        return "/interaction/dig/digs";
    }


}
