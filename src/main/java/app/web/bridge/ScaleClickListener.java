/*
 * Click handler for the assessment-history button: passes the bean's url to UrlRouter to open from
 * this activity, then reports the tap to analytics.
 */
package app.web.bridge;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.health.bean.ScaleToImBean;
import com.zendemex.health.ui.WebActivity;

import app.util2.UrlRouter;

/**
 * 测评历史: opens the result history link the page gave (SCALE_RESULT_HISTORY).
 */
public class ScaleClickListener implements View.OnClickListener {

    private final WebActivity activity;
    private final ScaleToImBean bean;

    public ScaleClickListener(WebActivity activity, ScaleToImBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        // The url is used as the page sent it; how it opens is up to UrlRouter.
        UrlRouter.getInstance().openUrl(activity, bean.getUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
