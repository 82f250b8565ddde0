/*
 * Fetches the user's doctor status and decodes its data as a SimpleDataBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.SimpleDataBean;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class GetUserDrType extends FormTask<SimpleDataBean> {

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<SimpleDataBean>>() {
        }.getType();
        // The result is stored in the inherited responseBean field; no checks are made on the
        // decoded status.
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/zendemex/doctor/getDoctorStatus";
    }
}
