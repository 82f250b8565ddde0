/*
 * Parses the reply of /group/app/share into responseBean with a ShareDefaultBean as its data;
 * PositionShareTask parses the same result type from a different path.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.ShareDefaultBean;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class HobbyGroupShareTask extends FormTask<ShareDefaultBean> {

    public HobbyGroupShareTask(boolean requestDialog) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // ShareDefaultBean comes from the base bean package, so changes to it affect both share
        // tasks.
        Type type = new TypeToken<ResponseBean<ShareDefaultBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/app/share";
    }
}
