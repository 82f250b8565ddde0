/*
 * Withdraws a like (dig). The businessId comes from the one-argument constructor or from
 * setParams, and the contentId from setParams. The reply's data is parsed into responseBean as a
 * string.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class UnDigRequest2 extends BaseTask<String> {


    public   UnDigRequest2() {
    }

    /**
     * Calling setParams after the businessId constructor adds businessId a second time, so which
     * value is sent depends on addParams.
     */
    public void setParams(String businessId, String contentId) {
        addParams("businessId", businessId);
        addParams("contentId", contentId);
    }


    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }


    /**
     * @param businessId 点赞业务id
     */
    public UnDigRequest2(String businessId) {
        addParams("businessId", businessId);
    }


    @Override
    public String getPath() {
        return "/interaction/dig/unDig";
    }
}
