/*
 * Fetches integer tab values from /zendemex/user/getTab. Gson reads the JSON array into
 * List<Integer>, and if the data field is absent, getData stays null.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class GetAdultTagRequest extends FormTask<List<Integer>> {

    public GetAdultTagRequest(boolean boo) {

    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<List<Integer>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/zendemex/user/getTab";
    }
}
