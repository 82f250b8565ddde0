/*
 * Requests one content item's details from /cms/app/contentInfo and parses the data as a single
 * UniversityFeedNormalBean. Unlike the list and search requests, it uses the shared gson without
 * UniversityFeedAdapter.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.UniversityFeedNormalBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class ContentNormalDetailTask extends FormTask<UniversityFeedNormalBean> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<UniversityFeedNormalBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/cms/app/contentInfo";
    }
}
