/*
 * Sends user feedback. The constructor fills every form field at once and packs the text plus two
 * extra strings into one JSON content value. The reply's data is read as a String.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import app.health.util.StringUtils;
import com.zendemex.health.bean.FeedbackBean;

import java.io.Reader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;

//用户反馈
public class FeedbackTask extends FormTask<Object> {

    public static final int SUGGEST = 90000;
    public static final int CREAK = 90001;
    public static final int USER = 90002;
    public static final int COMMENT = 90003;

    @Retention(RetentionPolicy.SOURCE)
    @interface Business {

    }

    public FeedbackTask(@Business int businessId, String toUserId, String contentId, String content,String t1,String t2) {
        addParams("businessId", String.valueOf(businessId));
        addParams("toUserId", toUserId);
        addParams("contentId", contentId);
        Gson gson = GsonUtil.createGson();
        // Any value for which isNotEmpty is false becomes the literal text "null". For example,
        // content "bad" with empty t1 and t2 gives FeedbackBean("bad","null","null").
        content = StringUtils.isNotEmpty(content) ? content : "null";
        t1 = StringUtils.isNotEmpty(t1) ? t1 : "null";
        t2 = StringUtils.isNotEmpty(t2) ? t2 : "null";
        // The JSON string produced by Gson goes into a single content field rather than three
        // separate parameters.
        addParams("content",gson.toJson(new FeedbackBean(content,t1,t2)));
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/interaction/feedback/feedback";
    }
}
