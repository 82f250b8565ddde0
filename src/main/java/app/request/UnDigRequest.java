/*
 * Undoes a dig through the interaction endpoint, mirroring DigRequest: parameters come from the
 * businessId constructor or from setUnDigParams, and the payload is a String.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

public class UnDigRequest extends BaseTask<String> {
    public void setUnDigParams(String momentId, String businessId) {
        // momentId goes under businessId and businessId under contentId, singular, while
        // DigRequest sends contentIds.
        addParams("businessId", momentId);
        addParams( "contentId", businessId);
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    public UnDigRequest() {
    }

    /**
     * Adds businessId at construction; calling setUnDigParams afterwards adds the businessId key
     * again.
     */
    public UnDigRequest(String businessId) {
        addParams("businessId", businessId);
    }

    @Override
    public String getPath() {
        return "/interaction/dig/unDigs";
    }

}
