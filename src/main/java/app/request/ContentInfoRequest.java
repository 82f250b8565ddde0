/*
 * Requests details for one content item and parses the reply into responseBean as a ResponseBean
 * carrying a UniversityFeedNormalBean, using the shared InternalTask Gson.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.UniversityFeedNormalBean;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class ContentInfoRequest extends BaseTask<UniversityFeedNormalBean> {


    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The anonymous TypeToken subclass keeps the full generic type at runtime, which Gson
        // needs in order to build the nested data bean.
        Type type = new TypeToken<ResponseBean<UniversityFeedNormalBean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);

    }

    @Override
    public String getPath() {
        return "/cms/app/contentInfo";
    }
}
