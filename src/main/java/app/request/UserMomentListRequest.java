/*
 * Requests the current user's posts and parses the reply into a ResponseBean wrapping a
 * ResponseDataBean of GroupNewsBean items, kept in responseBean.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.GroupNewsBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 我的帖子列表接口
 */
public class UserMomentListRequest extends BaseTask<ResponseDataBean<GroupNewsBean>> {

    /**
     * The boolean argument is not stored by this class.
     */
    public UserMomentListRequest(boolean isCareModeEnable) {
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type mType = new TypeToken<ResponseBean<ResponseDataBean<GroupNewsBean>>>() {
        }.getType();
        // The shared InternalTask.gson parses straight from the Reader.
        responseBean = InternalTask.gson.fromJson(reader, mType);
    }

    @Override
    public String getPath() {
        return "/group/moment/getUserMomentList";
    }

}
