/*
 * Requests the group list for a child and parses the reply into a ResponseBean wrapping a
 * ResponseDataBean of HobbyBean items, stored in responseBean.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

public class GroupListByChildRequest extends BaseTask<ResponseDataBean<HobbyBean>> {
    public GroupListByChildRequest(boolean isLogout) {
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The anonymous TypeToken keeps both generic levels, so Gson can build the inner HobbyBean
        // items.
        Type mType = new TypeToken<ResponseBean<ResponseDataBean<HobbyBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, mType);
    }

    @Override
    public String getPath() {
        return "/group/member/getGroupListByChild";
    }
}
