/*
 * Fetches the CMS info record and decodes its data as a single SettingNumberBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.SettingNumberBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class GetSettingNumberTask extends FormTask<SettingNumberBean> {

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<SettingNumberBean>>() {
        }.getType();
        // The decoded bean is left in the inherited responseBean field for FormTask to hand on.
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/cms/app/getCmsInfo";
    }
}
