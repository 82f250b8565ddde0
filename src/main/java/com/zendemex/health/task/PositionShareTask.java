/*
 * Parses the reply of /promise/share/share into a ResponseBean of ShareDefaultBean and exposes two
 * static code strings for callers.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.ShareDefaultBean;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class PositionShareTask extends FormTask<ShareDefaultBean> {
    // 推人
    public static String PERSION = "30060001";
    // 任务详情
    public static String TASK_DETAIL = "30060002";

    public PositionShareTask(boolean requestDialog) {
    }

    /**
     * The body mirrors HobbyGroupShareTask; only the returned path differs.
     */
    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ShareDefaultBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/promise/share/share";
    }
}
