/*
 * Counterpart to MakeLoveRequest for /interaction/dig/unDig: it uses the same constructors and the
 * same ResponseBean<String> parsing, but its setId takes no toUserId.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class MakeUnLoveTaskRequest extends FormTask<String> {
    public MakeUnLoveTaskRequest() {
    }

    public MakeUnLoveTaskRequest(String nextId) {
        this.addParams("businessId", nextId);
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    /**
     * Adds businessId and contentId; after the one-argument constructor, businessId is added a
     * second time.
     */
    public void setId(String nextId, String themeId) {
        this.addParams("businessId", nextId);
        this.addParams("contentId", themeId);
    }

    @Override
    protected String getPath() {
        return "/interaction/dig/unDig";
    }
}
