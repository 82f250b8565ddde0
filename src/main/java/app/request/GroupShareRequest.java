/*
 * Requests share data for a group and parses the reply into responseBean as a ResponseBean of
 * ShareDefaultBean. ShareRequest uses the same reply type against a different path.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.ShareDefaultBean;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class GroupShareRequest extends BaseTask<ShareDefaultBean> {

    public GroupShareRequest(boolean login) {


    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {

        // TypeToken captures the generic type, so the share bean is built as a typed object.
        Type type = new TypeToken<ResponseBean<ShareDefaultBean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }


    @Override
    public String getPath() {
        return "/group/app/share";
    }
}
