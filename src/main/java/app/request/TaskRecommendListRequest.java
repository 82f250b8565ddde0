/*
 * Requests the recommended task list and parses the reply into a ResponseBean wrapping a
 * ResponseDataBean of RecommendTaskBean items, kept in responseBean.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.RecommendTaskBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 获取推荐任务
 */
public class TaskRecommendListRequest extends BaseTask<ResponseDataBean<RecommendTaskBean>> {
    /**
     * The boolean argument is not stored by this class.
     */
    public TaskRecommendListRequest(boolean isLogout) {
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // An anonymous TypeToken keeps the nested generic type for Gson.
        Type mType = new TypeToken<ResponseBean<ResponseDataBean<RecommendTaskBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, mType);
    }

    @Override
    public String getPath() {
        return "/promise/task/taskRecommendList";
    }
}
