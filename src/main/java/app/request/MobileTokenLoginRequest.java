/*
 * Logs in with a mobile token: the boolean goes to the BaseTask constructor, setLoginParams
 * supplies the token and distinct id, and the reply becomes a MemberBean.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.MemberBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class MobileTokenLoginRequest extends BaseTask<MemberBean> {
    public MobileTokenLoginRequest(boolean ok) {
        super(ok);
    }

    /**
     * The first argument is sent as token and the second as distinctId, whatever the parameter
     * names mobile and code suggest.
     */
    public void setLoginParams(String mobile, String code) {
        addParams("token", mobile);
        addParams("distinctId", code);
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        // Like the other two login requests here, this parses with GsonUtil.createGson() instead
        // of the static InternalTask.gson.
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/user/login/mobileTokenLogin";
    }
}
