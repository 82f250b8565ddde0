/*
 * Parses the reply of /group/app/output into responseBean with a Boolean data field;
 * HobbyMemberOutTask reads the same path as Object.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class LeaveHobbyGroupRequest extends FormTask<Boolean> {
    public LeaveHobbyGroupRequest(boolean requestDialog) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // A null or missing data value stays null in the Boolean wrapper.
        Type type = new TypeToken<ResponseBean<Boolean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/app/output";
    }
}
