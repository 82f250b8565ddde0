/*
 * Request task for the group output path. Its reply data is a Boolean, parsed with the shared
 * InternalTask Gson.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

public class GroupOutputRequest extends BaseTask<Boolean> {
    /**
     * The flag is accepted but the body is empty, so only BaseTask's no-argument constructor runs.
     */
    public GroupOutputRequest(boolean b) {

    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Boolean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/group/app/output";
    }
}
