/*
 * Fetches group invites listed by user and parses the reply as a ResponseBean of ResponseDataBean
 * of HobbyApplyWrapperBean. It matches GroupInviteListRequest in every step except the path it
 * returns.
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

public class GroupInviteListByUserRequest extends BaseTask<ResponseDataBean<HobbyApplyWrapperBean>> {


    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyApplyWrapperBean>>>() {
        }.getType();
        // Any parse outcome, including null for an empty body, is stored as is.
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/group/invite/getGroupInviteListByUser";
    }


}
