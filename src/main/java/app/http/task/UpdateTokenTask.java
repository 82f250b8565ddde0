/*
 * Calls the device-token update path and parses the reply into a ResponseBean of Boolean, using a
 * Gson from GsonUtil instead of the inherited gson field.
 */
package app.http.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 更新设备token
 */
public class UpdateTokenTask extends BaseTask<Boolean> {

    @Override
    public String getPath() {
        return "/user/device/updateToken";
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Boolean>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }
}
