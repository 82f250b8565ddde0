/*
 * Fetches the user's remote config and parses the JSON body into a ResponseBean holding a
 * UserRemoteConfigBean. A successful response that carries no expiry of its own is given a local
 * one.
 */
package com.zendemex.base.network;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.utils.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.UserRemoteConfigBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class GetUserRemoteConfigRequest extends FormTask<UserRemoteConfigBean> {
    @Override
    protected String getPath() {
        return "/app/config/getUserConfig";
    }
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<UserRemoteConfigBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
        // Only a result of 1 with an expire time of 0 gets a local expiry. Any non-zero expiry
        // from the server is left unchanged.
        if (responseBean != null && responseBean.getResult() == 1 && responseBean.getExpireTime() == 0) {

            // For example, a current time of T ms gives T + 180000 ms.
            long endTime = System.currentTimeMillis() + (3 * 60 * 1000);//设置3分缓存
            responseBean.setExpireTime(endTime);
            System.out.println(TimeUtils.formatDateTime(endTime));
        }
    }
}
