/*
 * Form request that decodes its reply as a single TutorialsBean inside ResponseBean and exposes
 * its endpoint through getPath; it adds no form fields in this class.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.TutorialsBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class TutorialsEditRequest extends FormTask<TutorialsBean> {

    public TutorialsEditRequest(boolean isPrivate){
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<TutorialsBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/subject/replaceSubject";
    }
}
