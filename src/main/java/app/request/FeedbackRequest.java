/*
 * Builds a feedback submission entirely in its constructor. Business id, recipient and content id
 * are sent as plain fields, while the three text parts are packed into a FeedbackBean and sent as
 * one JSON string under content.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.FeedbackBean;

import java.io.Reader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;

import app.http.task.BaseTask;
import app.health.util.StringUtils;

public class FeedbackRequest extends BaseTask<Object> {

    /**
     * Named businessId values; the constructor accepts any int, and these are the ones given
     * names.
     */
    public static final int BUSINESS_ID_0 = 90000;
    public static final int BUSINESS_ID_1 = 90001;
    public static final int BUSINESS_ID_2 = 90002;
    public static final int BUSINESS_ID_3 = 90003;

    /**
     * businessId 取值标记
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface  SourceOnly{

    }
    /**
     * SourceOnly has source retention and no members, so the marker on businessId is dropped at
     * compile time and checks nothing at run time.
     */
    public FeedbackRequest(@FeedbackRequest.SourceOnly int businessId, String toUserId, String contentId,
                           String part1, String part2, String part3) {
        addParams("businessId", String.valueOf(businessId));
        addParams("toUserId", toUserId);
        addParams("contentId", contentId);
        Gson gson = GsonUtil.createGson();
        // Whenever StringUtils.isNotEmpty is false for a part, FeedbackBean receives the
        // four-character text "null" instead. For example, an empty part2 is serialised as the
        // string "null".
        part1 = !StringUtils.isNotEmpty(part1) ? "null" : part1;
        part2 = !StringUtils.isNotEmpty(part2) ? "null" : part2;
        part3 = !StringUtils.isNotEmpty(part3) ? "null" : part3;
        addParams("content",gson.toJson(new FeedbackBean(part1, part2, part3)));
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The reply's data is read as a String, while the task itself is typed on Object.
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = GsonUtil.createGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/interaction/feedback/feedback";
    }
}
