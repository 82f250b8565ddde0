/*
 * Form request whose reply carries a HobbyBean, decoded through the inherited gson into
 * responseBean; it adds no form fields itself, and getPath names the announcement endpoint.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 兴趣部落修改公告
 */
public class UpdateBulletinRequest extends FormTask<HobbyBean> {

    public UpdateBulletinRequest(boolean isPrivate){
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<HobbyBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/app/updateGroupAnnouncement";
    }
}
