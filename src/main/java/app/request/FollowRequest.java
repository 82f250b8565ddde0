/*
 * Follow request task. It adds no parameters itself, sends to the follow path through the base
 * task, and reads the reply's data as an Integer with the shared InternalTask Gson.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 关注
 */
public class FollowRequest extends BaseTask<Integer> {
    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Integer>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader,type);
    }

    @Override
    public String getPath() {
        return "/user/relation/follow";
    }
}
