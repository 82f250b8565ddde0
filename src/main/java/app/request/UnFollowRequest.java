/*
 * Sends an unfollow request to /user/relation/unFollow and parses the reply into responseBean with
 * its data read as an Integer; this class adds no parameters.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class UnFollowRequest extends BaseTask<Integer> {
    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Integer>>(){}.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/user/relation/unFollow";
    }
}
