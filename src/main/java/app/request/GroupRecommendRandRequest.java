/*
 * Requests a random set of recommended groups and parses the reply into a ResponseBean wrapping a
 * ResponseDataBean of HobbyBean items, kept in responseBean.
 */
package app.request;

import android.content.Context;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

public class GroupRecommendRandRequest extends BaseTask<ResponseDataBean<HobbyBean>> {
    /**
     * The Context argument is not kept; requests are built the same way whatever is passed.
     */
    public GroupRecommendRandRequest(Context context) {
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // An anonymous TypeToken subclass carries the nested generic type to Gson.
        Type mType = new TypeToken<ResponseBean<ResponseDataBean<HobbyBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, mType);
    }

    @Override
    public String getPath() {
        return "/group/app/getGroupRecommendByRand";
    }
}
