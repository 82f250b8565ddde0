/*
 * Sends like-related form parameters to /interaction/dig/dig and parses a ResponseBean<String>
 * reply. Parameters come either from the one-argument constructor, which adds only businessId, or
 * from setId after the no-argument constructor.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class MakeLoveRequest extends FormTask<String> {
    public MakeLoveRequest() {
    }

    public MakeLoveRequest(String nextId) {
        this.addParams("businessId", nextId);
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    /**
     * Adds businessId, contentId and toUserId in that order. Combined with the one-argument
     * constructor, businessId is added twice.
     */
    public void setId(String nextId, String themeId, String currentId) {
        this.addParams("businessId", nextId);
        this.addParams("contentId", themeId);
        this.addParams("toUserId", currentId);
    }

    @Override
    protected String getPath() {
        return "/interaction/dig/dig";
    }
}
