/*
 * Loads the paged list of followed authors from the CMS endpoint, decoding each entry as a
 * UniversityAuthorBean inside a ResponseDataBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.UniversityAuthorBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class GetFollowsTask extends FormTask<ResponseDataBean<UniversityAuthorBean>> {

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<UniversityAuthorBean>>>() {
        }.getType();
        // Shares its result type with GetFollowsPeersonTask, so both can feed the same list code;
        // only the path differs.
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/cms/app/getFollowAuthorList";
    }
}
