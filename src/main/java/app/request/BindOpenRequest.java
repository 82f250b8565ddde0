/*
 * Request task for the bindOpen path that adds no parameters of its own. The reply's data is
 * parsed as a plain Object, so callers get Gson's generic maps, lists or primitives rather than a
 * typed bean.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

public class BindOpenRequest extends BaseTask<Object>{
    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Object  >>(){}.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/user/secure/bindOpen";
    }
}
