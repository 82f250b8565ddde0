/*
 * Fetches a list of HobbyChildBean from the group member endpoint and parses the JSON reply into
 * responseBean.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.HobbyChildBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class GroupChildRequest extends BaseTask<List<HobbyChildBean>> {

    public GroupChildRequest(boolean isHobby) {
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The list type is captured whole so each element is built as a HobbyChildBean; a JSON
        // null payload gives null and an empty array gives an empty list, so callers see both.
        Type type = new TypeToken<ResponseBean<List<HobbyChildBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/group/member/getGroupChildByUser";
    }



}
