/*
 * Parses the reply of /group/courseContent/replaceGroupCourseWatchProgress into responseBean,
 * keeping the data field untyped as Object.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 上传课程进度
 */
public class LessonProgressReportRequest extends FormTask<Object> {

    public LessonProgressReportRequest(boolean requestDialog) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // Only the wrapper is typed, so callers can read the wrapper's fields from the reply but
        // get no typed progress object back.
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/courseContent/replaceGroupCourseWatchProgress";
    }

}
