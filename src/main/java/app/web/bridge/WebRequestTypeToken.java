package app.web.bridge;

import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.WebRequestEntity;
import com.zendemex.health.ui.WebActivity;

/**
 * The type WebActivity's HTTP_POST handler reads the page's data as.
 */
public class WebRequestTypeToken extends TypeToken<WebRequestEntity> {
    public WebRequestTypeToken(WebActivity activity) {
    }
}
