/*
 * Form request whose reply data is a List of UniversityCategoryBean, decoded with a Gson built by
 * GsonUtil.createGson rather than the inherited gson field; no form fields are added in this
 * class.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.UniversityCategoryBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class SortListRequest extends FormTask<List<UniversityCategoryBean>> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<List<UniversityCategoryBean>>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/cms/category/getList";
    }
}
