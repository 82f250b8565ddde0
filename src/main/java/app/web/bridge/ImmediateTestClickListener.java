/*
 * Click handler for the immediate-test button: a signed-in user's tap calls the page's START_TEST
 * handler with the JSBean's scale id, and every tap is reported to analytics whether or not the
 * user is signed in.
 */
package app.web.bridge;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.health.bean.JSBean;
import com.zendemex.health.ui.WebActivity;

/**
 * 立即测试: a signed-in user's tap tells the scale page to start the test.
 */
public class ImmediateTestClickListener implements View.OnClickListener {

    private final WebActivity activity;
    private final JSBean info;

    public ImmediateTestClickListener(WebActivity activity, JSBean info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        if (activity.isUserLogin(0)) {
            activity.webView.callHtml("START_TEST", info.getScaleId(), null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
