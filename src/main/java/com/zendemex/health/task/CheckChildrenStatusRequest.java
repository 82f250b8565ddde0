/*
 * Requests /group/member/getGroupChildByUser and parses the reply's data as a list of
 * HobbyChildBean entries.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.HobbyChildBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class CheckChildrenStatusRequest extends FormTask<List<HobbyChildBean>> {


    public CheckChildrenStatusRequest(boolean boo) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // Putting List<HobbyChildBean> in the token makes Gson build a HobbyChildBean for each
        // array element. If the data field is absent, getData stays null.
        Type type = new TypeToken<ResponseBean<List<HobbyChildBean>>>() {
        }.getType();
        responseBean = gson.fromJson(reader,type);
    }

    @Override
    protected String getPath() {
        return "/group/member/getGroupChildByUser";
    }
}
