package app.web.bridge;

import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.ScaleShareBean;
import com.zendemex.health.ui.WebActivity;

/**
 * The type WebActivity's GET_SHARE_INFO handler reads the page's data as.
 */
public class ScaleShareTypeToken extends TypeToken<ScaleShareBean> {
    public ScaleShareTypeToken(WebActivity activity) {
    }
}
