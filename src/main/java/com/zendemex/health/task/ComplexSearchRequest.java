/*
 * Runs a combined search on /group/app/searchList. The body is first read into a string, then
 * parsed with a Gson that sends feed lists through UniversityFeedAdapter. A successful reply with
 * no data, or with no hits in any of five categories, is changed to result 404, so a single result
 * code marks an empty search.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.utils.ArrayUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.adapter.UniversityFeedAdapter;
import com.zendemex.health.bean.ComplexSearchBean;
import com.zendemex.health.bean.UniversityFeedBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class ComplexSearchRequest extends FormTask<ComplexSearchBean> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // print turns the whole reader into a string, and the fromJson call below parses that
        // string.
        String body = print(reader);
        Type type = new TypeToken<ResponseBean<ComplexSearchBean>>() {
        }.getType();
        GsonBuilder builder = GsonUtil.builder();
        // This local Gson hides the inherited gson field. Its adapter applies to any
        // List<UniversityFeedBean> that appears inside ComplexSearchBean.
        Gson gson = builder
                .registerTypeAdapter(new TypeToken<List<UniversityFeedBean>>() {
                }.getType(), new UniversityFeedAdapter())
                .create();
        responseBean = gson.fromJson(body, type);

        if (responseBean != null && responseBean.getResult() == 1) {
            ComplexSearchBean data = responseBean.getData();
            if (data == null){
                responseBean.setResult(404);
                return;
            }
            // Example: if articles, children, hobby, tasks and teachers all have size 0, the
            // result becomes 404. A single teacher is enough to keep result 1.
            if (ArrayUtil.size(data.getArticles()) == 0
                    && ArrayUtil.size(data.getChildren()) == 0
                    && ArrayUtil.size(data.getHobby()) == 0
                    && ArrayUtil.size(data.getTasks()) == 0
                    && ArrayUtil.size(data.getTeachers()) == 0) {
                responseBean.setResult(404);
            }
        }
    }

    @Override
    protected String getPath() {
        return "/group/app/searchList";
    }
}
