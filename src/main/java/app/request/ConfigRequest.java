/*
 * Requests the app configuration from /app/config/getConfig and parses the JSON reply, wrapped in
 * a ResponseBean, into responseBean with the shared InternalTask Gson; no parameters are added
 * here and the data is used as parsed.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.RemoteEntity;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class ConfigRequest extends BaseTask<RemoteEntity> {


    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<RemoteEntity>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/app/config/getConfig";
    }
}
