/*
 * Removes a group moment. The reply's data is a Boolean, parsed with the shared InternalTask Gson.
 */
package app.request;

import android.content.Context;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

public class RemoveMomentRequest extends BaseTask<Boolean> {
    /**
     * Both constructors ignore their argument and fall through to BaseTask's no-argument
     * constructor.
     */
    public RemoveMomentRequest(boolean b) {

    }

    public RemoveMomentRequest(Context context) {

    }




    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Boolean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
        // responseBean is already set when this half-second pause starts. An interrupt during the
        // pause throws InterruptedException out of onRequestResult.
        Thread.sleep(500);
    }

    @Override
    public String getPath() {
        return "/group/moment/removeGroupMoment";
    }
}
