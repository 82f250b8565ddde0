/*
 * Fetches the user tab list as integers from the user endpoint.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class UserTabRequest extends BaseTask<List<Integer>> {

    public UserTabRequest(boolean un) {
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // JSON numbers in the array are read as Integer because the element type is captured; a
        // fractional or out-of-range value makes Gson throw.
        Type type = new TypeToken<ResponseBean<List<Integer>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/zendemex/user/getTab";
    }
}
