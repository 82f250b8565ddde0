/*
 * Loads the content feed list. Unlike most sibling tasks, it parses the reply with a Gson built on
 * each call that sends every List<UniversityFeedBean> through FeedTypeAdapter.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.UniversityFeedBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

import app.http.task.BaseTask;
import app.home.function.FeedTypeAdapter;

public class ContentListRequest extends BaseTask<ResponseDataBean<UniversityFeedBean>> {
    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<UniversityFeedBean>>>() {
        }.getType();
        // The adapter is registered for that exact list type, so it takes over wherever that type
        // appears in the parsed tree. All other types use the builder's defaults.
        responseBean = GsonUtil.builder().registerTypeAdapter(new TypeToken<List<UniversityFeedBean>>() {
        }.getType(), new FeedTypeAdapter()).create().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/cms/app/contentList";
    }
}
