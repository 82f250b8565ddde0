/*
 * Queries history content with the shared InternalTask Gson. The reply's data is parsed as one
 * UniversityFeedBean, not as a list.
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
 * 查询历史内容列表接口
 */
public class HistoryContentListRequest extends BaseTask<UniversityFeedBean> {


    /**
     * Unlike the sibling tasks that take a boolean, this one passes the flag on to BaseTask's
     * constructor.
     */
    public HistoryContentListRequest(boolean b) {
        super(b);

    }


    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<UniversityFeedBean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);

    }


    @Override
    public String getPath() {
        return "/cms/app/getHistoryContentList";
    }
}
