/*
 * Form request whose reply data is a List of String, decoded with the inherited gson into
 * responseBean; the endpoint path is the only other thing it defines.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class SearchAssociateRequest extends FormTask<List<String>> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<List<String>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/app/searchTips";
    }
}
