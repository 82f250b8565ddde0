/*
 * Logs in through the open login endpoint and parses the returned member into a MemberBean with a
 * Gson built by GsonUtil.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.MemberBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class OpenLoginRequest extends BaseTask<MemberBean> {

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        // Same parsing as MobileLoginRequest, so both login paths build MemberBean through the
        // same GsonUtil factory.
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/user/login/open";
    }
}
