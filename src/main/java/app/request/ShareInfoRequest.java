/*
 * Fetches share info as a list of ShareInfoBean from the music share endpoint, parsing with a Gson
 * from GsonUtil rather than the static InternalTask.gson.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.ShareInfoBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class ShareInfoRequest extends BaseTask<List<ShareInfoBean>> {


    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // Every element of the data array is built as a ShareInfoBean, and JSON null elements stay
        // null in the list.
        Type type = new TypeToken<ResponseBean<List<ShareInfoBean>>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/zendemex/music/shareInfo";
    }
}
