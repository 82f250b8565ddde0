package app.web.bridge;

import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.ScaleToImBean;
import com.zendemex.health.ui.WebActivity;

/**
 * The type WebActivity's SHARE_BTN_SHOW handler reads the page's data as.
 */
public class ScaleToImTypeToken extends TypeToken<ScaleToImBean> {
    public ScaleToImTypeToken(WebActivity activity) {
    }
}
