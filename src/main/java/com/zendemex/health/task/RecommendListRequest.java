/*
 * Form request whose reply is decoded into a ResponseDataBean of HobbyBean items inside
 * ResponseBean and stored in the inherited responseBean field, with getPath naming the endpoint.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class RecommendListRequest extends FormTask<ResponseDataBean<HobbyBean>> {


    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // The anonymous TypeToken subclass keeps the full nested generic type, which Gson needs to
        // build HobbyBean elements instead of untyped maps.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyBean>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/app/recommendGroupList";
    }
}
