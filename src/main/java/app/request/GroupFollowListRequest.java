/*
 * Fetches the list of followed groups as a ResponseDataBean of HobbyBean items, parsed with the
 * shared InternalTask Gson.
 */
package app.request;

import android.content.Context;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 获取关注的亲友圈列表
 */
public class GroupFollowListRequest extends BaseTask<ResponseDataBean<HobbyBean>> {
    /**
     * Both constructors have empty bodies, so neither the flag nor the context is kept. Each runs
     * BaseTask's no-argument constructor through the implicit super() call.
     */
    public GroupFollowListRequest(boolean flag) {

    }

    public GroupFollowListRequest(Context context) {

    }


    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/group/member/getGroupFollowListByChild";
    }
}
