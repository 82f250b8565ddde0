/*
 * Passes a group invite through the invite endpoint; the reply payload is read as an untyped
 * Object.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

public class PassGroupInviteRequest extends BaseTask<Object> {


    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        // No parameters are added in this class, so the caller supplies them through the inherited
        // API before sending.
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/group/invite/passGroupInvite";
    }
}
