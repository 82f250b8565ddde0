/*
 * Fetches the group list from /group/app/getGroupList and reads the JSON reply into a paged
 * ResponseDataBean of HobbyBean rows, stored in the inherited responseBean field.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.HobbyBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class AllHobbyListRequest extends FormTask<ResponseDataBean<HobbyBean>> {

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // The anonymous TypeToken subclass keeps the full nested generic type, which Gson needs to
        // build HobbyBean rows rather than plain maps.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyBean>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/app/getGroupList";
    }



}
