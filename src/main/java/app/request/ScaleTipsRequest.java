/*
 * Searches scale tips and parses the reply into a ResponseBean holding a list of strings.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class ScaleTipsRequest extends BaseTask<List<String>> {
    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The String element type is kept by the TypeToken, so JSON numbers and booleans in the
        // array are read as their text.
        Type type = new TypeToken<ResponseBean<List<String>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/scale/searchScaleTips";
    }
}
