package app.web.bridge;

import app.http.task.BaseTask;
import com.zendemex.health.ui.WebActivity;

import java.io.Reader;

/**
 * No request is sent: GET_HEADER hands it to InternalHeader for the headers the app signs its own
 * requests with.
 */
public class WebInternalTask extends BaseTask<Object> {

    public WebInternalTask(WebActivity activity) {
    }

    @Override
    protected String getPath() {
        return "";
    }

    @Override
    protected void onRequestResult(Reader reader) {
    }
}
