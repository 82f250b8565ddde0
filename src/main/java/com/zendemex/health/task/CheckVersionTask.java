/*
 * Checks /app/version/checkVersion and parses the reply into a CheckVersionBean, using a Gson
 * built by GsonUtil. It also keeps a 404 status out of the error-logging hook.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.CheckVersionBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class CheckVersionTask extends FormTask<CheckVersionBean> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<CheckVersionBean>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/app/version/checkVersion";
    }

    /**
     * Returns false only for 404 and true for every other code. For example, 500 gives true and
     * 404 gives false.
     */
    @Override
    public boolean logError(int responseCode) {
        return responseCode != 404;
    }
}
