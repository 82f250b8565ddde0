/*
 * Saves a user source record. setParams adds the current user's id, the given content and a fixed
 * app id, and the reply is parsed into a ResponseBean of UserSourceBean.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.bean.UserSourceBean;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class UserSourceSaveRequest extends BaseTask<UserSourceBean> {

    public void setParams(String content) {
        // The user id is read from CurrentData when setParams runs, so it reflects the authorized
        // user at that moment, not at send time.
        addParams("userId", CurrentData.getDataStore().getAuthorizedType().getId());
        addParams("content", content);
        addParams("appId", "20000");
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {

        Type type = new TypeToken<ResponseBean<UserSourceBean>>() {
        }.getType();
        // Parses with a Gson from GsonUtil.createGson rather than the shared InternalTask
        // instance.
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/app/userSource/save";
    }
}
