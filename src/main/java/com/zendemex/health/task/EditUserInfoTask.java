/*
 * Updates profile fields at /user/profile/modify. setParams copies a map of field names and values
 * into form parameters, and the reply's data is read as a MemberBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Map;

public class EditUserInfoTask extends FormTask<MemberBean> {
    public EditUserInfoTask(boolean isAsync){
    }

    @Override
    protected void onRequestResult(Reader reader) {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }


    public void setParams(Map<String, String> infoMap) {
        // A null or empty map adds nothing, so the request then carries no profile fields.
        if (infoMap == null || infoMap.size() <= 0) {
            return;
        }
        // One parameter is added per map entry, in the map's iteration order. Values, including
        // null ones, are passed to addParams unchanged.
        for (Map.Entry<String, String> info : infoMap.entrySet()) {
            addParams(info.getKey(), info.getValue());
        }
    }

    @Override
    protected String getPath() {
        return "/user/profile/modify";
    }


}
