/*
 * Fetches bind information as a string-to-string map from the secure user endpoint and parses the
 * reply into the inherited responseBean field.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Map;

public class BindInfoRequest extends BaseTask<Map<String, String>> {

    /**
     * An annotation type used as a holder for one error-code constant; its field is implicitly
     * public static final and is read as BindInfoRequest.ErrorCodes.errorCode.
     */
    public @interface ErrorCodes {
        int errorCode = 100101019;
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Map<String, String>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/user/secure/getBindInfo";
    }


}
