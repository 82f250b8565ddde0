/*
 * Requests default share data and parses the reply into responseBean as a ResponseBean of
 * ShareDefaultBean, using the shared InternalTask Gson.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.ShareDefaultBean;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class ShareRequest extends BaseTask<ShareDefaultBean> {

    /**
     * Share code constants, held as strings for callers; this class does not read them itself.
     */
    public static String SHARE_CODE_1 = "30060001";
    public static String SHARE_CODE_2 = "30060002";

    public ShareRequest(boolean login) {


    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ShareDefaultBean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }


    @Override
    public String getPath() {
        return "/promise/share/share";
    }
}
