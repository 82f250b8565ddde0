/*
 * Fetches the group invite list and parses the reply into responseBean as a ResponseBean wrapping
 * a ResponseDataBean of HobbyApplyWrapperBean. It uses the shared InternalTask Gson and makes no
 * further checks.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.HobbyApplyWrapperBean;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class GroupInviteListRequest extends BaseTask<ResponseDataBean<HobbyApplyWrapperBean>> {


    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyApplyWrapperBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        // This path is the only difference from GroupInviteListByUserRequest.
        return "/group/invite/getGroupInviteList";
    }


}
