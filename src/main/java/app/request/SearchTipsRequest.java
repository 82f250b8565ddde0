/*
 * Fetches search suggestions from the searchTips path. The reply's data is a plain list of
 * strings, parsed with the shared InternalTask Gson and kept in responseBean.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

import app.http.task.BaseTask;

/**
 * 搜索提示
 */
public class SearchTipsRequest extends  BaseTask<List<String>>{

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<List<String>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/group/app/searchTips";
    }
}
