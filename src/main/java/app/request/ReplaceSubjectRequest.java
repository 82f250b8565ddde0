/*
 * Calls the group subject replace endpoint and parses the returned TutorialsBean into
 * responseBean.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.TutorialsBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class ReplaceSubjectRequest extends BaseTask<TutorialsBean> {

    public ReplaceSubjectRequest(boolean isHobby) {
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The reply is read once with the static InternalTask.gson; an empty body leaves
        // responseBean null because Gson returns null at end of input.
        Type type = new TypeToken<ResponseBean<TutorialsBean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/group/subject/replaceSubject";
    }

}
