/*
 * Fetches the remote configuration from /app/config/getConfig and parses the reply's data into a
 * RemoteEntity, using the inherited gson field.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.RemoteEntity;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class ConfigTask extends FormTask<RemoteEntity> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<RemoteEntity>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/app/config/getConfig";
    }
}
