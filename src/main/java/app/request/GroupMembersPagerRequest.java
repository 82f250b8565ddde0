/*
 * Fetches group members through the pager endpoint and parses the reply into responseBean as a
 * ResponseBean of ResponseDataBean of HobbyChildWrapperBean.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.HobbyChildWrapperBean;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class GroupMembersPagerRequest extends BaseTask<ResponseDataBean<HobbyChildWrapperBean>> {


    /**
     * This override declares no checked exception, so Gson parse failures reach the caller only as
     * unchecked exceptions.
     */
    @Override
    public void onRequestResult(Reader reader) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyChildWrapperBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/group/member/getGroupMembersPager";
    }
}
