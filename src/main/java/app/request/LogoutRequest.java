/*
 * Logs out: on receiving the reply it clears the locally held current data, then parses the
 * server's Integer payload.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.dao.CurrentData;

import java.io.Reader;
import java.lang.reflect.Type;

public class LogoutRequest extends BaseTask<Integer> {

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // Clearing comes before parsing, so local data is wiped whenever a reply is read, even if
        // its body fails to parse or carries an error.
        CurrentData.getDataHolder().clear();
        Type type = new TypeToken<ResponseBean<Integer>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/user/login/logout";
    }
}
