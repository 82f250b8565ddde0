/*
 * Parses the reply of /group/app/createGroup into responseBean with a HobbyBean as its data, the
 * same result type used by the update, introduction and join tasks.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class HobbyGroupCreateRequest extends FormTask<HobbyBean> {
    public HobbyGroupCreateRequest(boolean requestDialog) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // The token fixes the data field to HobbyBean, so JSON keys in that object that match
        // HobbyBean fields are filled in.
        Type type = new TypeToken<ResponseBean<HobbyBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/app/createGroup";
    }
}
