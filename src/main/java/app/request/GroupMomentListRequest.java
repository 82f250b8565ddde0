/*
 * Fetches a group's moment list and parses the reply into responseBean as a ResponseBean of
 * ResponseDataBean of GroupNewsBean, using the shared InternalTask Gson.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.GroupNewsBean;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class GroupMomentListRequest extends BaseTask<ResponseDataBean<GroupNewsBean>> {


    public GroupMomentListRequest(boolean login) {


    }


    @Override
    public void onRequestResult(Reader reader) throws Exception {

        Type type = new TypeToken<ResponseBean<ResponseDataBean<GroupNewsBean>>>() {
        }.getType();
        // No result or data check follows, so callers read responseBean just as parsed.
        responseBean = InternalTask.gson.fromJson(reader, type);
    }


    @Override
    public String getPath() {
        return "/group/moment/getGroupMomentList";
    }
}
