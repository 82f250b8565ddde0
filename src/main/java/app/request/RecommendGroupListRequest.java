/*
 * Requests the list of recommended groups and parses the reply into a ResponseBean wrapping a
 * ResponseDataBean of HobbyBean items, kept in responseBean.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 获取推荐圈子列表
 */
public class RecommendGroupListRequest extends BaseTask<ResponseDataBean<HobbyBean>> {

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The TypeToken carries both generic levels to Gson at runtime.
        Type mType = new TypeToken<ResponseBean<ResponseDataBean<HobbyBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, mType);
    }

    @Override
    public String getPath() {
        return "/group/app/recommendGroupList";
    }
}
