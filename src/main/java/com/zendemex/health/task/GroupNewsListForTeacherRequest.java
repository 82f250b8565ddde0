/*
 * Fetches the group moment list shown on a teacher's circle detail page, as a paged
 * ResponseDataBean of GroupNewsBean.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.GroupNewsBean;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 某老师圈子详情页，群圈子列表（兴趣专业）
 */

public class GroupNewsListForTeacherRequest extends FormTask<ResponseDataBean<GroupNewsBean>> {

    public GroupNewsListForTeacherRequest(boolean isCache) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<GroupNewsBean>>>() {
        }.getType();
        // Uses the same result type as the other moment list tasks even though the path sits under
        // /promise rather than /group.
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/promise/user/getTeacherMoment";
    }
}
