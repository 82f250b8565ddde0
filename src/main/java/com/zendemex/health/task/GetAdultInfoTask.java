/*
 * Fetches the user record from /zendemex/user/getUser and parses the reply's data into an
 * AdultBean. No request parameters are added in this class.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.AdultBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class GetAdultInfoTask extends FormTask<AdultBean> {

    public GetAdultInfoTask(boolean boo) {

    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<AdultBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/zendemex/user/getUser";
    }
}
