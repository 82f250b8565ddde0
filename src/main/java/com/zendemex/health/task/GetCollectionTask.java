/*
 * Fetches the user's favorite content list and decodes its data as one UniversityFeedBean wrapped
 * in a ResponseBean, held in the inherited responseBean field.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.UniversityFeedBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class GetCollectionTask extends FormTask<UniversityFeedBean> {

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<UniversityFeedBean>>() {
        }.getType();
        // Uses the inherited gson with no extra adapters; Gson's unchecked parse errors on a
        // malformed body propagate out of this method.
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/cms/app/getFavoriteContentList";
    }
}
