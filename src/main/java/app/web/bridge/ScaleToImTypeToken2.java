package app.web.bridge;

import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.ScaleToImBean;
import com.zendemex.health.ui.WebActivity;

/**
 * The type WebActivity's GO_IM handler reads the page's data as.
 */
public class ScaleToImTypeToken2 extends TypeToken<ScaleToImBean> {
    public ScaleToImTypeToken2(WebActivity activity) {
    }
}
