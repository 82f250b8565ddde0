/*
 * Parses the reply of /group/invite/getGroupInviteListByUser into responseBean as a ResponseBean
 * whose data is a ResponseDataBean parameterised with HobbyApplyWrapperBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.HobbyApplyWrapperBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class HobbyApplyListByUserTask extends FormTask<ResponseDataBean<HobbyApplyWrapperBean>>{
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // A class literal cannot express this two-level generic type, so the TypeToken is what
        // lets Gson build HobbyApplyWrapperBean objects instead of maps.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyApplyWrapperBean>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/invite/getGroupInviteListByUser";
    }
}
