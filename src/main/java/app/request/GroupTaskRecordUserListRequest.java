/*
 * Fetches the user list of a group task record. Unlike the list requests that use a
 * ResponseDataBean wrapper, this reply's data is a bare List of ChildDetailBean.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.ChildDetailBean;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class GroupTaskRecordUserListRequest extends BaseTask<List<ChildDetailBean>> {


    public GroupTaskRecordUserListRequest(boolean login) {

    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {


        // The list's element type must appear in the TypeToken, or Gson would fill the list with
        // maps.
        Type type = new TypeToken<ResponseBean<List<ChildDetailBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }


    @Override
    public String getPath() {
        return "/group/groupTask/recordUserList";
    }
}
