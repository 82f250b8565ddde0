/*
 * Returns a HobbyBean parsed from the reply of /group/app/updateGroup;
 * HobbySaveIntroductionRequest yields the same result type from /group/app/updateGroupDescription.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 修改爱好组针对普通参数
 */
public class HobbyGroupUpdateRequest extends FormTask<HobbyBean> {
    public HobbyGroupUpdateRequest(boolean requestDialog) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // If the reply carries no data object, the HobbyBean inside responseBean stays null, so
        // callers should check it before use.
        Type type = new TypeToken<ResponseBean<HobbyBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/app/updateGroup";
    }

}
