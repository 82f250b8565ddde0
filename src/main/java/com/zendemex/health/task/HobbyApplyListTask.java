/*
 * Has the same result type and parsing as HobbyApplyListByUserTask; only the returned path,
 * /group/invite/getGroupInviteList, differs, so changing the bean type here should be mirrored
 * there.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.HobbyApplyWrapperBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class HobbyApplyListTask extends FormTask<ResponseDataBean<HobbyApplyWrapperBean>> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // Gson reads the whole reply from the reader in one call and throws if the JSON does not
        // fit the declared type.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyApplyWrapperBean>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/invite/getGroupInviteList";
    }
}
