/*
 * Reads the group follow list endpoint into a ResponseDataBean of HobbyBean, parsed with the
 * static InternalTask.gson.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class GroupFollowListRequest2 extends BaseTask<ResponseDataBean<HobbyBean>> {

    public GroupFollowListRequest2(boolean isHobby) {
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // Nesting is ResponseBean outside, ResponseDataBean in the middle and HobbyBean inside;
        // changing the class's type argument means changing this token to match, or the parsed
        // types and the declared ones diverge.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/group/app/getGroupFollowListByMember";
    }

}
