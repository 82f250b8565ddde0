/*
 * Sends a log report and parses the reply as a ResponseBean of Object, so only the envelope is
 * typed and the data field comes back in whatever generic form Gson picks.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class ReportLogSendRequest extends BaseTask<Object> {
    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Object>>(){}.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/app/report/log/send";
    }
}
