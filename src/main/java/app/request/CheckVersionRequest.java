/*
 * Calls the app version check endpoint and parses the reply into a ResponseBean of
 * CheckVersionBean with a Gson built by GsonUtil. It also overrides logError so that state 404 is
 * treated apart from every other state.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.CheckVersionBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class CheckVersionRequest extends BaseTask<CheckVersionBean> {

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<CheckVersionBean>>() {
        }.getType();
        // A Gson from GsonUtil.createGson() is used instead of the static InternalTask.gson, so
        // that factory's settings govern this parse.
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/app/version/checkVersion";
    }

    @Override
    public boolean logError(int state) {
        return state != 404;
    }
}
