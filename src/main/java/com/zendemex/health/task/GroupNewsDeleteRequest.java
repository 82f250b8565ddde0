/*
 * Asks the server to remove a group moment and decodes the reply's data as a Boolean.
 */
package com.zendemex.health.task;

import android.content.Context;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class GroupNewsDeleteRequest extends FormTask<Boolean> {

    public GroupNewsDeleteRequest(boolean isCache) {
    }

    public GroupNewsDeleteRequest(Context context) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Boolean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
        // Holds the parsing thread for 500 ms after decoding, so the result is delivered no sooner
        // than half a second after the reply is read.
        Thread.sleep(500);
    }

    @Override
    protected String getPath() {
        return "/group/moment/removeGroupMoment";
    }
}
