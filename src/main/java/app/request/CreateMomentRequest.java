/*
 * Creates a group moment and parses the reply into a ResponseBean of GroupNewsBean; this class
 * adds no parameters, so any request parameters come from the caller through the inherited API.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.GroupNewsBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class CreateMomentRequest extends BaseTask<GroupNewsBean> {

    public CreateMomentRequest(boolean isHobby) {
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<GroupNewsBean>>() {
        }.getType();
        // Uses the static InternalTask.gson instance, as do the other requests in this package
        // that do not call GsonUtil.
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/group/moment/createMoment";
    }


}
