/*
 * Reads the scale status endpoint and parses the reply into a ResponseBean of TestStatusBean.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.TestStatusBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class TestStatusRequest extends BaseTask<TestStatusBean> {

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<TestStatusBean>>() {
        }.getType();
        // A malformed body makes Gson throw here, and the exception leaves through the throws
        // clause to the caller.
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/scale/getStatus";
    }
}
