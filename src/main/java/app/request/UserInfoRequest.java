/*
 * Fetches the user record from the user endpoint and parses it into a ResponseBean of AdultBean.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.AdultBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class UserInfoRequest extends BaseTask<AdultBean> {

    public UserInfoRequest(boolean un) {
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<AdultBean>>() {
        }.getType();
        // Uses the static InternalTask.gson; fields absent from the JSON keep AdultBean's default
        // values after parsing.
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/zendemex/user/getUser";
    }
}
