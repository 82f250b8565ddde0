/*
 * Fetches group messages from /im/user/getGroupMessages into a paged ChatCommentBean result.
 */
package com.zendemex.im.task;

import android.util.Log;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.ResponseDataBeanInt;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.im.PacketResponseBean;
import com.zendemex.im.entity.ChatCommentBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class MessageListTask extends FormTask<ResponseDataBeanInt<PacketResponseBean<ChatCommentBean>>> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // The body is read into a string through print so it can be logged and then parsed, since
        // a Reader can be read only once.
        String printLog = print(reader);
        Log.d("MessageListTask", printLog);
        Type type = new TypeToken<ResponseBean<ResponseDataBeanInt<PacketResponseBean<ChatCommentBean>>>>() {
        }.getType();
        responseBean = gson.fromJson(printLog, type);
    }

    @Override
    protected String getPath() {
        return "/im/user/getGroupMessages";
    }
}
