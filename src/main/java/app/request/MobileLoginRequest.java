/*
 * Logs in with a mobile number and SMS code: setMobileParams fills the request parameters, and the
 * reply is parsed into a MemberBean using a Gson from GsonUtil.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.MemberBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class MobileLoginRequest extends BaseTask<MemberBean> {
    public void setMobileParams(String mobile, String code, String uuid) {
        addParams("mobile", mobile);
        // The country is always sent as the fixed string 86, whatever mobile number is passed.
        addParams("country", "86");
        // String.valueOf on a null code sends the text "null" instead of leaving the value null.
        addParams("smsCode", String.valueOf(code));
        addParams("distinctId", uuid);
    }


    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/user/login/mobile";
    }
}
