/*
 * Requests search suggestions for courses and parses the reply into a ResponseBean holding a list
 * of strings, kept in responseBean.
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
 * 搜索联想接口
 */
public class SearchCourseTipsRequest extends BaseTask<List<String>> {
    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The TypeToken keeps the List<String> element type, so Gson builds a list of strings
        // rather than raw objects.
        Type mType = new TypeToken<ResponseBean<List<String>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, mType);
    }

    @Override
    public String getPath() {
        return "/cms/album/searchCourseTips";
    }
}
