/*
 * Request task that binds a mobile number. addBindParams fills the form, the base task sends it to
 * getPath, and onRequestResult stores the parsed MemberBean reply in responseBean.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.MemberBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 绑定手机号请求任务
 */
public class BindMobileRequest extends BaseTask<MemberBean> {
    public void addBindParams(String mobile, String code) {
        addSParams("mobile", mobile);
        addSParams("country", "86");
        // String.valueOf with a String argument resolves to valueOf(Object), so a null code is
        // sent as the text "null".
        addSParams("smsCode", String.valueOf(code));
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/user/secure/bindMobile";
    }
}
