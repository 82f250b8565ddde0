/*
 * Sends an unbind request to /user/secure/unBindOpen and parses the reply with a ResponseBean of
 * Integer type token. It matches UnBindOpenAlipayRequest except for the path.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class UnBindOpenRequest  extends BaseTask<Object> {
    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Integer>>(){}.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/user/secure/unBindOpen";
    }
}
