/*
 * Sends a share report to a fixed path with the share type as the "type" parameter, and parses the
 * reply into a ResponseBean of Object.
 */
package app.http.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;

public class ShareReportTask extends BaseTask<Object> {
    /**
     * Source-only annotation listing the share type codes as strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportType {
        String CODE_MINUS_ONE = "-1";
        String CODE_ONE = "1";
        String CODE_TWO = "2";
        String CODE_NINE = "9";
        String CODE_TEN = "10";
        String CODE_ELEVEN = "11";
    }

    public ShareReportTask(String shareType) {
        addParams("type", shareType);
    }

    @Override
    public String getPath() {
        return "/promise/award/shareReport";
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The anonymous TypeToken subclass keeps the generic argument so Gson can build
        // ResponseBean<Object>.
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }
}
