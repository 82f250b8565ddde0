/*
 * Sends an SMS. addSmsParams sets the mobile number, a fixed country value and the caller's code,
 * and the reply is parsed into a WxTransBean with a fresh Gson from GsonUtil.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.WxTransBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 发送短信请求任务
 */
public class SendSmsRequest extends BaseTask<WxTransBean> {
    public void addSmsParams(String mobile, String code) {
        addParams("mobile", mobile);
        addParams("country", "86");
        // The second argument goes out under the name businessType, whatever the parameter is
        // called.
        addParams("businessType", code);
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<WxTransBean>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/user/secure/sendSms";
    }
}
