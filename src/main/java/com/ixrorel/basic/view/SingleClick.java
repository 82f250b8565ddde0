/*
 * Wraps a click listener so that a second click on the same view within 500 ms of the last
 * accepted click is dropped. Accepted clicks update the last-click time and view, then go to the
 * subclass's onDo. The analytics helper reports every click, whether it was dropped or not.
 */
package com.ixrorel.basic.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 说明：防止连续点击。
 */
public abstract class SingleClick implements View.OnClickListener {


    // 两次点击按钮之间的点击间隔不能少于500毫秒
    public static final long TIME_INTERVAL = 500L;
    // 上次点击的时间
    public long mLastClickTime = 0L;
    // 上次点击的控件
    public View mLastClickView;


    @Override
    @SensorsDataInstrumented
    final public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Example: a click is accepted at 1000 ms and the same view is clicked again at 1300 ms,
        // giving 300 < 500, so it is dropped and mLastClickTime stays 1000. A different view
        // clicked at 1300 is accepted.
        if (((currentTime - mLastClickTime) < TIME_INTERVAL)) {
            if (v==mLastClickView){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
        }
        mLastClickTime = currentTime;
        mLastClickView = v;
        onDo(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 确定可以点击了。
     *
     * @param v 被点击的按钮。
     */
    protected abstract void onDo(View v);
}
