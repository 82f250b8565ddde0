/*
 * Loads the group list. No parameters are added here, and the reply is parsed with the shared
 * InternalTask Gson into a ResponseDataBean of HobbyBean items, the same shape that
 * SearchGroupListRequest and GroupFollowListRequest use.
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

/**
 * 亲友圈列表（亲友圈）
 */
public class GroupListRequest extends BaseTask<ResponseDataBean<HobbyBean>> {

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/group/app/getGroupList";
    }
}
