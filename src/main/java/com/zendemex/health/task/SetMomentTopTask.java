/*
 * Decodes the reply as ResponseBean of Object and supplies its path; it matches the
 * essence-setting request except for the endpoint, and adds no form fields itself.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 设置置顶
 */
public class SetMomentTopTask extends FormTask<Object> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();

        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/moment/groupMomentTop";
    }
}
