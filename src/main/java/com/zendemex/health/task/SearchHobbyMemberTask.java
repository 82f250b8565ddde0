/*
 * Form request that decodes its reply into a ResponseDataBean of HobbyChildWrapperBean wrapped in
 * ResponseBean and names its endpoint through getPath.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.HobbyChildWrapperBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class SearchHobbyMemberTask extends FormTask<ResponseDataBean<HobbyChildWrapperBean>> {

    public  SearchHobbyMemberTask(boolean isPrivate){
    }

    @Override
    protected void onRequestResult(Reader reader) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HobbyChildWrapperBean>>>() {
        }.getType();

        responseBean = gson.fromJson(reader, type);
    }


    @Override
    protected String getPath() {
        return "/group/member/searchGroupMember";
    }
}
