/*
 * Requests a random set of recommended tasks and parses the reply into a ResponseBean holding a
 * plain list of RecommendTaskBean, kept in responseBean.
 */
package app.request;

import android.content.Context;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.RecommendTaskBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

import app.http.task.BaseTask;

/**
 * 获取推荐任务
 */
public class TaskRecommendRandRequest extends BaseTask<List<RecommendTaskBean>> {

    /**
     * The Context argument is not stored by this class.
     */
    public TaskRecommendRandRequest(Context context) {
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // Unlike the paged task list, the data here is a bare List, so no ResponseDataBean wrapper
        // is used.
        Type mType = new TypeToken<ResponseBean<List<RecommendTaskBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, mType);
    }

    @Override
    public String getPath() {
        return "/promise/task/taskRecommendListByRand";
    }
}
