/*
 * Fetches a user's content list from the CMS endpoint and decodes its data as one
 * UniversityFeedBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.UniversityFeedBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class GetUserArticleTask extends FormTask<UniversityFeedBean> {

    public GetUserArticleTask(boolean isCache) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<UniversityFeedBean>>() {
        }.getType();
        // Decodes with the inherited gson and no custom adapters, so feed lists here use default
        // reflection.
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/cms/app/userContentList";
    }
}
