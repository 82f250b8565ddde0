/*
 * Updates a group's announcement and parses the reply into responseBean as a ResponseBean of
 * HobbyBean. It parses the same way as UpdateGroupRequest and CreateGroupRequest and differs only
 * by path.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.HobbyBean;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class UpdateGroupAnnouncementRequest extends BaseTask<HobbyBean> {

    public UpdateGroupAnnouncementRequest(boolean login) {


    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {


        Type type = new TypeToken<ResponseBean<HobbyBean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);

    }

    @Override
    public String getPath() {
        return "/group/app/updateGroupAnnouncement";
    }

}
