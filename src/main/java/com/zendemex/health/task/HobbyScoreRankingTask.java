/*
 * Parses the reply of /group/app/getGroupRankList into responseBean as a ResponseDataBean of
 * HobbyRankingChildBean. Two constructors are offered, taking either a flag or a Context.
 */
package com.zendemex.health.task;

import android.content.Context;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.HobbyRankingChildBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class HobbyScoreRankingTask extends FormTask<ResponseDataBean<HobbyRankingChildBean>> {
    /**
     * Both constructors have empty bodies, so either one runs only the implicit no-argument
     * FormTask constructor.
     */
    public HobbyScoreRankingTask(boolean requestDialog) {
    }

    public HobbyScoreRankingTask(Context context) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // The nested token lets Gson build HobbyRankingChildBean objects inside the
        // ResponseDataBean.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyRankingChildBean>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/app/getGroupRankList";
    }
}
