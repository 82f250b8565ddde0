/*
 * Parses the reply of /group/member/getGroupFollowListByChild into responseBean as a
 * ResponseDataBean of HobbyBean. Like HobbyScoreRankingTask, it offers a flag constructor and a
 * Context constructor.
 */
package com.zendemex.health.task;

import android.content.Context;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class JoinedListRequest extends FormTask<ResponseDataBean<HobbyBean>> {
    /**
     * Neither constructor body does anything, so both leave construction to the implicit FormTask
     * no-argument constructor.
     */
    public JoinedListRequest(boolean requestDialog) {
    }

    public JoinedListRequest(Context context) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // The two-level generic type is kept through the TypeToken so each element is built as a
        // HobbyBean.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyBean>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/member/getGroupFollowListByChild";
    }
}
