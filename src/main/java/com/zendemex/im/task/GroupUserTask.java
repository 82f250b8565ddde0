/*
 * Requests the group user list from /im/user/getGroupUsers. Gson parses the reply into the
 * inherited responseBean.
 */
package com.zendemex.im.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.im.entity.ChatCommentBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class GroupUserTask extends FormTask<List<ChatCommentBean.UserBean>> {

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // The anonymous TypeToken subclass keeps the full nested generic type, so Gson builds
        // UserBean objects rather than maps.
        Type type = new TypeToken<ResponseBean<List<ChatCommentBean.UserBean>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/im/user/getGroupUsers";
    }
}
