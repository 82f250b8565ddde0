/*
 * Parses the reply of /group/moment/getGroupEssenceMomentListByGroup into responseBean as a
 * ResponseDataBean of GroupNewsBean, the same wrapper shape the application-list tasks use with a
 * different element bean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.GroupNewsBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class HobbyEssenceRequest extends FormTask<ResponseDataBean<GroupNewsBean>> {
    /**
     * The flag is accepted here, but the body is empty, so only the implicit no-argument FormTask
     * constructor runs.
     */
    public HobbyEssenceRequest(boolean requestDialog) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<GroupNewsBean>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/moment/getGroupEssenceMomentListByGroup";
    }
}
