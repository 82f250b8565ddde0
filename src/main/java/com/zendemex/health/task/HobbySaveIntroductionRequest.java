/*
 * Parses the reply of /group/app/updateGroupDescription into responseBean with a HobbyBean as
 * data, the same result type HobbyGroupUpdateRequest reads from its own path.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 爱好组介绍修改
 */
public class HobbySaveIntroductionRequest extends FormTask<HobbyBean> {

    public HobbySaveIntroductionRequest(boolean requestDialog) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // The token ties the data field to HobbyBean; any JSON that does not match throws from
        // fromJson.
        Type type = new TypeToken<ResponseBean<HobbyBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/app/updateGroupDescription";
    }

}
