/*
 * Form request with the same reply shape as the recommend-list request, a ResponseDataBean of
 * HobbyBean wrapped in ResponseBean, but with its own endpoint path.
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

public class RecommendRandListRequest extends FormTask<ResponseDataBean<HobbyBean>> {

    public RecommendRandListRequest(Context context) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyBean>>>() {
        }.getType();
        // gson here is the inherited instance, unlike the requests in this package that build
        // their own through GsonUtil.createGson before parsing.
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/app/getGroupRecommendByRand";
    }
}
