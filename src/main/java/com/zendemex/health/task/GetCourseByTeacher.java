/*
 * Fetches the course list for a teacher's group members as a paged ResponseDataBean of
 * UniversityFeedBean. The reply is decoded with a Gson built for this task, so feed lists are read
 * by UniversityFeedAdapter rather than by default reflection.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.adapter.UniversityFeedAdapter;
import com.zendemex.health.bean.UniversityFeedBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取某 老师群组成员课程
 */

public class GetCourseByTeacher extends FormTask<ResponseDataBean<UniversityFeedBean>> {

    public GetCourseByTeacher(boolean isCache) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<UniversityFeedBean>>>() {
        }.getType();
        // A fresh Gson is built on every response instead of using the inherited one, so the
        // adapter registration affects only this task; any List<UniversityFeedBean> anywhere in
        // the reply goes through UniversityFeedAdapter.
        Gson jsonElements = GsonUtil.builder()
                .registerTypeAdapter(new TypeToken<List<UniversityFeedBean>>() {
                }.getType(), new UniversityFeedAdapter())
                .create();
        responseBean = jsonElements.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/courseContent/getGroupCourseListByTeacher";
    }
}
