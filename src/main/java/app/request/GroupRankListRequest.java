/*
 * Requests the TOP ranking of groups and parses the reply into a ResponseBean wrapping a
 * ResponseDataBean of HobbyRankingChildBean items, kept in responseBean.
 */
package app.request;

import android.content.Context;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.HobbyRankingChildBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 获取TOP榜接口
 */
public class GroupRankListRequest extends BaseTask<ResponseDataBean<HobbyRankingChildBean>> {
    /**
     * Two constructors let callers pass either a boolean or a Context. Neither argument is stored
     * by this class.
     */
    public GroupRankListRequest(boolean isLogout) {
    }

    public GroupRankListRequest(Context context) {
    }

    @Override
    public String getPath() {
        return "/group/app/getGroupRankList";
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The TypeToken keeps the nested generic type at runtime, so Gson can fill in the ranking
        // items.
        Type mType = new TypeToken<ResponseBean<ResponseDataBean<HobbyRankingChildBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, mType);
    }
}
