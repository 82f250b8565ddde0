/*
 * Fetches the CMS category list as a list of UniversityCategoryBean, parsed with a Gson from
 * GsonUtil.createGson().
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.UniversityCategoryBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class UniversityCategoryListRequest extends BaseTask<List<UniversityCategoryBean>> {

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The element type is kept by the TypeToken, so each array entry is built as a
        // UniversityCategoryBean and not a map.
        Type type = new TypeToken<ResponseBean<List<UniversityCategoryBean>>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/cms/category/getList";
    }
}
