/*
 * Queries all message information from /message/v2/message/queryAllMessageInfos and parses the
 * reply's data into one MessageValueBean. It uses the inherited gson field rather than a fresh
 * Gson from GsonUtil.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.MessageValueBean;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取所有消息
 */
public class GetAllMessageTask extends FormTask<MessageValueBean> {
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type=new TypeToken<ResponseBean<MessageValueBean>>() {
        }.getType();
        responseBean=gson.fromJson(reader,type);
    }


    @Override
    protected String getPath() {
        return "/message/v2/message/queryAllMessageInfos";
    }
}
