package app.web.bridge;

import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.JSBean;
import com.zendemex.health.ui.WebActivity;

/**
 * The type WebActivity's SHOW_SCALE_BTN handler reads the page's data as.
 */
public class JsBeanTypeToken extends TypeToken<JSBean> {
    public JsBeanTypeToken(WebActivity activity) {
    }
}
