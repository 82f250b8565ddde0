/*
 * Parses the reply of /group/app/output as ResponseBean<Object>; LeaveHobbyGroupRequest returns
 * the same path but reads the data field as Boolean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class HobbyMemberOutTask extends FormTask<Object> {

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // Because data is typed Object, a boolean reply value comes back as a Java Boolean inside
        // Object.
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/app/output";
    }

}
