/*
 * Parses the reply of /promise/moment/updateStatus into the inherited responseBean, leaving the
 * data payload untyped as Object, so callers can read the wrapper's fields but get no typed data.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class GroupNewsUpdateStatusTask extends FormTask<Object> {
    public GroupNewsUpdateStatusTask(boolean requestDialog) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // The anonymous TypeToken subclass keeps the generic argument that erasure would drop, so
        // Gson is told the full ResponseBean<Object> type.
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/promise/moment/updateStatus";
    }
}
