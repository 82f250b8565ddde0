/*
 * Sends a mobile verification code for checking and parses the reply into a ResponseBean whose
 * data is itself a ResponseBean.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 验证手机验证码接口
 */
public class ValidateMobileRequest extends BaseTask<ResponseBean> {
    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type mType = new TypeToken<ResponseBean<ResponseBean>>() {
        }.getType();
        // A fresh Gson from GsonUtil.createGson reads the body.
        responseBean = GsonUtil.createGson().fromJson(reader, mType);
    }

    @Override
    public String getPath() {
        return "/user/secure/validateMobile";
    }

}
