/*
 * Parses the reply of /group/app/dismissGroup into responseBean with a Boolean data field.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class HobbyRecycleRequest extends FormTask<Boolean> {
    public HobbyRecycleRequest(boolean requestDialog) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // Boolean is the wrapper type, so a missing or null data field yields null; callers must
        // handle null as well as true and false.
        Type type = new TypeToken<ResponseBean<Boolean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/app/dismissGroup";
    }
}
