/*
 * Requests default share data from the group moment share endpoint and parses it into a
 * ResponseBean of ShareDefaultBean.
 */
package app.request;

import android.content.Context;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.ShareDefaultBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class MomentShareRequest extends BaseTask<ShareDefaultBean> {

    public MomentShareRequest(Context context) {

    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // Reads the whole reply through the given Reader; Gson consumes the stream, so the reader
        // cannot be read again afterwards.
        Type type = new TypeToken<ResponseBean<ShareDefaultBean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/group/moment/share";
    }
}
