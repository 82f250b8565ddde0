/*
 * Queries the doctor's working status. The task adds no parameters itself and stores the reply in
 * responseBean, parsed into a SimpleDataBean through the shared InternalTask Gson.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.SimpleDataBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 查询医生工作状态
 */
public class DoctorStatusRequest extends BaseTask<SimpleDataBean> {

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<SimpleDataBean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/zendemex/doctor/getDoctorStatus";
    }

}
