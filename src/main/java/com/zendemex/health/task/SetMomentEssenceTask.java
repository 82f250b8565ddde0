/*
 * Form request with no fixed payload type: the reply data is decoded as Object, so Gson yields its
 * untyped defaults such as maps, lists, strings or doubles.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 设置精华
 */
public class SetMomentEssenceTask extends FormTask<Object> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();

        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/moment/groupMomentEssence";
    }
}
