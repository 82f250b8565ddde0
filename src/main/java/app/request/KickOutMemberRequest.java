/*
 * Calls the endpoint that removes a member from a group, parsing the reply into a ResponseBean
 * whose data stays a plain Object.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

public class KickOutMemberRequest extends BaseTask<Object> {
    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type mType = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        // The reply is read directly from the Reader into the inherited responseBean.
        responseBean = InternalTask.gson.fromJson(reader, mType);
    }

    @Override
    public String getPath() {
        return "/group/member/kickedOut";
    }

}
