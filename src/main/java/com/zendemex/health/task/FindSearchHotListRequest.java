/*
 * Fetches the hot search terms as a list of strings. On success, it sets a one-hour expiry when
 * the server sent none.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class FindSearchHotListRequest extends FormTask<List<String>> {
    @Override
    protected void onRequestResult(Reader reader) {
        Type type = new TypeToken<ResponseBean<List<String>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
        // Only a reply with result 1 and expireTime 0 is changed. For example, a reply read at
        // time t gets t + 3600000 ms, while an expiry sent by the server is kept.
        if (responseBean != null && responseBean.getResult() == 1
                && responseBean.getExpireTime() == 0) {
            // 一个小时过期时间 3600000
            responseBean.setExpireTime(System.currentTimeMillis() + 3600000);
        }

    }

    @Override
    protected String getPath() {
        return "/group/app/getSearchHotList";
    }
}
