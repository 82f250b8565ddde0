/*
 * Sends a group creation request and parses the reply into responseBean as a ResponseBean holding
 * a HobbyBean.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.HobbyBean;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class CreateGroupRequest extends BaseTask<HobbyBean> {

    public CreateGroupRequest(boolean login) {


    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {


        // Parsing uses the shared InternalTask Gson, so no custom type adapters are registered for
        // the group bean.
        Type type = new TypeToken<ResponseBean<HobbyBean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);

    }

    @Override
    public String getPath() {
        return "/group/app/createGroup";
    }

}
