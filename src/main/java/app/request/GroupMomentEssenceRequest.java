/*
 * Request task for the groupMomentEssence path. It sets no parameters and parses the reply's data
 * as an untyped Object, so callers must inspect the resulting Gson maps or lists themselves.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 亲友圈精选
 */
public class GroupMomentEssenceRequest extends BaseTask<Object> {


    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/group/moment/groupMomentEssence";
    }
}
