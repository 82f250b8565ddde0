/*
 * Fetches the details of one group moment into a ResponseBean of GroupNewsBean, the same bean type
 * CreateMomentRequest parses.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.GroupNewsBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class GroupMomentDetailsRequest extends BaseTask<GroupNewsBean> {

    public GroupMomentDetailsRequest(boolean isHobby) {
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // Parsing reads the reader synchronously; a malformed body makes Gson throw, and the
        // throws clause passes that out to the caller of onRequestResult.
        Type type = new TypeToken<ResponseBean<GroupNewsBean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/group/moment/getGroupMomentDetails";
    }


}
