/*
 * Calls the CMS info endpoint and parses the body into a ResponseBean holding a SettingNumberBean,
 * kept in the inherited responseBean field.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.SettingNumberBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

public class CmsInfoRequest extends BaseTask<SettingNumberBean> {
    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson can
        // build the nested type.
        Type mType = new TypeToken<ResponseBean<SettingNumberBean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, mType);
    }

    @Override
    public String getPath() {
        return "/cms/app/getCmsInfo";
    }

}
