/*
 * Request task for the applyGroupInvite path. It adds no parameters itself, and the reply's data
 * is parsed into a single HobbyBean stored in responseBean.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

public class GroupInviteApplyRequest extends BaseTask<HobbyBean> {




    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type =new  TypeToken<ResponseBean<HobbyBean>>(){}.getType();
        responseBean= InternalTask.gson.fromJson(reader,type);
    }

    @Override
    public String getPath() {
        return "/group/invite/applyGroupInvite";
    }
}
