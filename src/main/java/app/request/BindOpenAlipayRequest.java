/*
 * Calls the secure bindOpenAlipay path and parses the reply into responseBean.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

public class BindOpenAlipayRequest extends BaseTask<Object> {

    public BindOpenAlipayRequest() {
    }


    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The payload is read as Integer, narrower than the class's Object type argument, so Gson
        // yields an Integer instead of the Double it builds for untyped numbers.
        Type type = new TypeToken<ResponseBean<Integer>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/user/secure/bindOpenAlipay";
    }
}
