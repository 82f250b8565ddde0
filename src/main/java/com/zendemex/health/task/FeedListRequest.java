/*
 * Loads a page of feed content from /cms/app/contentList into a ResponseDataBean of
 * UniversityFeedBean.ListBean rows. Parsing uses a Gson from GsonUtil.builder that also has
 * UniversityFeedAdapter registered.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.adapter.UniversityFeedAdapter;
import com.zendemex.health.bean.UniversityFeedBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class FeedListRequest extends FormTask<ResponseDataBean<UniversityFeedBean.ListBean>> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        //ResponseDataBean 这个泛型用解析过程去替换传入的泛型
        Type type = new TypeToken<ResponseBean<ResponseDataBean<UniversityFeedBean.ListBean>>>() {
        }.getType();

        // The rows are read as the feed list's rows (ListBean), which UniversityAdapter shows;
        // UniversityFeedAdapter applies only where a List<UniversityFeedBean> is read.
        GsonBuilder builder = GsonUtil.builder();
        // A new Gson is built on every call and hides the inherited gson field, so the registered
        // adapter affects only this parse.
        Gson gson = builder
                .registerTypeAdapter(new TypeToken<List<UniversityFeedBean>>() {
                }.getType(), new UniversityFeedAdapter())
                .create();

        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/cms/app/contentList";
    }
}
