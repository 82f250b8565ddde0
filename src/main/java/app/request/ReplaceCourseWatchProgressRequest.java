/*
 * Request task for the replaceGroupCourseWatchProgress path. No parameters are set here, and the
 * reply data is parsed as an untyped Object.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 替换亲友圈课程观看进度
 */
public class ReplaceCourseWatchProgressRequest extends BaseTask<Object> {
    /**
     * The flag is unused; the implicit super() call runs BaseTask's no-argument constructor.
     */
    public ReplaceCourseWatchProgressRequest(boolean b) {

    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/group/courseContent/replaceGroupCourseWatchProgress";
    }
}
