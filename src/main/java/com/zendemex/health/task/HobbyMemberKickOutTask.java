/*
 * Parses the reply of /group/member/kickedOut into responseBean, keeping the data field untyped as
 * Object.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 踢掉爱好组成员
 */
public class HobbyMemberKickOutTask extends FormTask<Object> {

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // No bean type is bound, so only the ResponseBean wrapper fields are typed.
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/member/kickedOut";
    }

}
