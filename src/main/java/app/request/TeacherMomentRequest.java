/*
 * Loads the teacher moment list from the promise endpoint as a ResponseDataBean of GroupNewsBean,
 * the bean type the group moment requests also use.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.GroupNewsBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class TeacherMomentRequest extends BaseTask<ResponseDataBean<GroupNewsBean>> {

    public TeacherMomentRequest(boolean isVip) {
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The token must mirror the class's type argument, ResponseDataBean of GroupNewsBean, or
        // the object stored in responseBean will not match what callers expect.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<GroupNewsBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/promise/user/getTeacherMoment";
    }
}
