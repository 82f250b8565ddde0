/*
 * Form request with no typed result: the reply is decoded as ResponseBean of Void, so only the
 * wrapper carries meaning and no payload type is expected.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class SaveHobbyTaskFullyRequest extends FormTask<Void> {

    public SaveHobbyTaskFullyRequest(boolean isPrivate){
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Void>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/groupTask/saveAll";
    }
}
