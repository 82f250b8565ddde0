/*
 * Sends profile changes and parses the updated MemberBean from the reply into responseBean. Fields
 * to change are added as request parameters, one per map entry, through putParams.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.MemberBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Map;

import app.http.task.BaseTask;

/**
 * 修改个人资料接口
 */
public class ModifyProfileRequest extends BaseTask<MemberBean> {

    public ModifyProfileRequest(boolean isCareModeEnable) {
    }

    public void putParams(Map<String, String> params) {
        // A null or empty map adds nothing. Otherwise each entry becomes a parameter in the map's
        // iteration order.
        if (params == null || params.size() <= 0)
            return;
        for (Map.Entry<String, String> entry : params.entrySet())
            addParams(entry.getKey(), entry.getValue());
    }

    @Override
    public void onRequestResult(Reader reader) {
        Type mType = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        // A fresh Gson from GsonUtil.createGson parses the reply.
        responseBean = GsonUtil.createGson().fromJson(reader, mType);
    }

    @Override
    public String getPath() {
        return "/user/profile/modify";
    }

}
