/*
 * Form request whose constructor adds the businessId field from a Business constant and whose
 * reply data is decoded as a String.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;

public class UpdateDigRequest extends FormTask<String> {

    public UpdateDigRequest(@Business String businessType) {
        addParams("businessId", businessType);
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();

        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/interaction/dig/updateDig";
    }

    /**
     * SOURCE retention drops the annotation at compile time and nothing here checks it, so any
     * string passed to the constructor is still sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Business {
        String HISTORY = "70008";
    }
}
