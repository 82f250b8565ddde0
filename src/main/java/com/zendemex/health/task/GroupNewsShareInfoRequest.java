/*
 * Fetches the share content for a group moment and decodes it as a ShareDefaultBean.
 */
package com.zendemex.health.task;

import android.content.Context;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.ShareDefaultBean;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class GroupNewsShareInfoRequest extends FormTask<ShareDefaultBean> {

    public GroupNewsShareInfoRequest(Context context) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ShareDefaultBean>>() {
        }.getType();
        // Decodes with the inherited gson; the share data stays in the inherited responseBean
        // field for the caller.
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/moment/share";
    }
}
