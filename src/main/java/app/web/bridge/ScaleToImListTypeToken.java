package app.web.bridge;

import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.ScaleToImBean;
import com.zendemex.health.ui.WebActivity;

/**
 * The type WebActivity's SCALE_RESULT_HISTORY handler reads the page's data as.
 */
public class ScaleToImListTypeToken extends TypeToken<ScaleToImBean> {
    public ScaleToImListTypeToken(WebActivity activity) {
    }
}
