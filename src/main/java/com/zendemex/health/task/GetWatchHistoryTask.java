/*
 * Fetches the user's watch-history content list and decodes its data as one UniversityFeedBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.UniversityFeedBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class GetWatchHistoryTask extends FormTask<UniversityFeedBean> {

    public GetWatchHistoryTask(boolean param) {
        // Forwards the flag unchanged to the FormTask(boolean) constructor.
        super(param);
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<UniversityFeedBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/cms/app/getHistoryContentList";
    }
}
