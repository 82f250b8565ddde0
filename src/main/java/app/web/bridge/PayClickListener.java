/*
 * Click handler for the buy-now button: for a signed-in user it opens PayActivity with the
 * JSBean's scale id and the PAY_TYPE_TWO payment type. Each tap is reported to analytics, signed
 * in or not.
 */
package app.web.bridge;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.health.bean.JSBean;
import com.zendemex.health.ui.WebActivity;
import com.zendemex.health.ui.home.pay.PayActivity;

import app.common.AppConstants;

/**
 * 立即购买: a signed-in user pays for the scale (PayActivity, scale purchase); price is the one
 * the button shows.
 */
public class PayClickListener implements View.OnClickListener {

    private final WebActivity activity;
    private final JSBean info;
    private final double price;

    public PayClickListener(WebActivity activity, JSBean info, double price) {
        this.activity = activity;
        this.info = info;
        this.price = price;
    }

    @Override
    public void onClick(View view) {
        // isUserLogin(0) gates the payment page; a tap with no signed-in user only reaches the
        // analytics call.
        if (activity.isUserLogin(0)) {
            PayActivity.Companion.start(activity, info.getScaleId(), AppConstants.PAY_TYPE_TWO);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
