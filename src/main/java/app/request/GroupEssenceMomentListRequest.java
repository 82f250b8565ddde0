/*
 * Fetches a group's essence moment list and parses the reply into responseBean as a ResponseBean
 * of ResponseDataBean of GroupNewsBean. It uses the same reply type as GroupMomentListRequest and
 * differs only in the path.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.GroupNewsBean;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class GroupEssenceMomentListRequest extends BaseTask<ResponseDataBean<GroupNewsBean>> {

    public GroupEssenceMomentListRequest(boolean login) {


    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {

        // Parsed with the shared InternalTask Gson, with no result check afterwards.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<GroupNewsBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }


    @Override
    public String getPath() {
        return "/group/moment/getGroupEssenceMomentListByGroup";
    }
}
