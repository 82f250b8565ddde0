/*
 * Fetches the favorite content list and parses the reply into responseBean as a ResponseBean of
 * UniversityFeedBean, using the shared InternalTask Gson.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.UniversityFeedBean;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class FavoriteContentListRequest extends BaseTask<UniversityFeedBean> {


    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<UniversityFeedBean>>() {
        }.getType();

        // Unlike the list requests that register FeedTypeAdapter, this one parses with the default
        // shared Gson.
        responseBean = InternalTask.gson.fromJson(reader, type);

    }

    @Override
    public String getPath() {
        return "/cms/app/getFavoriteContentList";
    }
}
