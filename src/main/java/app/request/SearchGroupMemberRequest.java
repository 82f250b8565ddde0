/*
 * Searches members within a group and parses the reply into a ResponseDataBean of
 * HobbyChildWrapperBean items. Like HotSearchRequest, its onRequestResult declares no checked
 * exception.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.HobbyChildWrapperBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 搜索亲友圈中的成员
 */
public class SearchGroupMemberRequest extends BaseTask<ResponseDataBean<HobbyChildWrapperBean>> {

    /**
     * The flag is neither stored nor passed on; BaseTask's no-argument constructor runs.
     */
    public SearchGroupMemberRequest(boolean flag) {


    }


    @Override
    public void onRequestResult(Reader reader) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyChildWrapperBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/group/member/searchGroupMember";
    }
}
