package app.web.bridge;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import app.http.task.BaseTask;
import com.zendemex.health.bean.WebRequestEntity;
import com.zendemex.health.ui.WebActivity;

import java.io.Reader;

/**
 * The page's HTTP_POST: posted to its path with the app's headers; the answer's data goes back to
 * the page (JsCallbackResponse).
 */
public class WebRequestTask extends BaseTask<Object> {

    private final String path;

    public WebRequestTask(WebActivity activity, WebRequestEntity entity) {
        path = entity.getUrl();
    }

    @Override
    protected String getPath() {
        return path;
    }

    @Override
    protected void onRequestResult(Reader reader) {
        responseBean = gson.fromJson(reader, new TypeToken<ResponseBean<Object>>() {
        }.getType());
    }
}
