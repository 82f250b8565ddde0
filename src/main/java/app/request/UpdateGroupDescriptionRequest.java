/*
 * Sends a new group description and parses the updated HobbyBean from the reply into the inherited
 * responseBean field.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

public class UpdateGroupDescriptionRequest extends BaseTask<HobbyBean> {
    public UpdateGroupDescriptionRequest(boolean isLogout) {
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The TypeToken keeps ResponseBean<HobbyBean> at runtime, so Gson can fill in the group.
        Type mType = new TypeToken<ResponseBean<HobbyBean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, mType);
    }

    @Override
    public String getPath() {
        return "/group/app/updateGroupDescription";
    }
}
