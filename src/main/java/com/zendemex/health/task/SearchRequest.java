/*
 * Decodes the reply into ResponseBean wrapping a ResponseDataBean of HobbyBean, the same shape the
 * recommend-list request uses, and names its endpoint through getPath.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 搜索兴趣部落
 */
public class SearchRequest extends FormTask<ResponseDataBean<HobbyBean>> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyBean>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/app/searchGroupList";
    }
}
