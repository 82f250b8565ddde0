/*
 * Posts to the group output endpoint and parses the reply into a ResponseBean whose data is left
 * as a plain Object.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

public class GroupOutputRequest2 extends BaseTask<Object> {

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // With Object as the data type, Gson maps whatever data arrives into maps, lists or
        // primitives.
        Type mType = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, mType);
    }

    @Override
    public String getPath() {
        return "/group/app/output";
    }
}
