/*
 * Lists a user's content. The reply's data is parsed as one UniversityFeedBean through the shared
 * InternalTask Gson.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.UniversityFeedBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 用户内容列表
 */
public class UserContentListRequest extends BaseTask<UniversityFeedBean> {
    /**
     * The flag is ignored here, unlike HistoryContentListRequest, which passes its flag to
     * BaseTask.
     */
    public UserContentListRequest(boolean b) {


    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<UniversityFeedBean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/cms/app/userContentList";
    }
}
