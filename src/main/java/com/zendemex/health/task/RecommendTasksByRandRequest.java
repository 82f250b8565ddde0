/*
 * Form request whose reply data is a plain List of RecommendTaskBean, with no ResponseDataBean
 * wrapper, decoded from the reader into responseBean.
 */
package com.zendemex.health.task;

import android.content.Context;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.RecommendTaskBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class RecommendTasksByRandRequest extends FormTask<List<RecommendTaskBean>> {

    public RecommendTasksByRandRequest(Context context) {
        super();
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // The token type matches the FormTask type argument, List of RecommendTaskBean, so the
        // decoded ResponseBean carries typed elements rather than untyped maps.
        Type type = new TypeToken<ResponseBean<List<RecommendTaskBean>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/promise/task/taskRecommendListByRand";
    }
}
