/*
 * Starts an Alipay payment for a prepared order string and sends the user to a result screen.
 * pay() runs the blocking PayTask.payV2 call on a new thread and posts the result map to
 * PayHandler as a SDK_PAY_FLAG message. The handler parses the result and picks a result activity
 * using values from AppConstants. If the result is a cancellation, it shows a toast and records a
 * tracking event instead. The constructor must run on a thread with a Looper, because the handler
 * binds to that thread.
 */
package f.u.c.z.g0.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ixrorel.basic.view.UIToast;
import com.google.gson.Gson;
import com.zendemex.health.ui.home.pay.ConsultPayResultActivity;
import com.zendemex.health.ui.home.pay.PayResult;
import com.zendemex.health.ui.home.pay.PayResultActivity;
import com.zendemex.health.ui.home.pay.PayResultBean;

import app.common.AppConstants;
import app.health.util.HealthLog;
import app.health.util.StringUtils;
import app.util2.UrlTracker;
import app.health.router.ActivityRouter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AliPayTool implements PayAction {


    /**
     * Message code that marks the payment-result message in PayHandler.
     */
    public static final int SDK_PAY_FLAG = 69905;
    public final String orderInfo;
    public final Activity activity;
    public PayHandler handler;

    /**
     * Runs on the worker thread started by pay(). The SDK result map goes to the handler as
     * msg.obj.
     */
    public Runnable payRunnable = new Runnable() {

        @Override

        public void run() {

            PayTask alipay = new PayTask(activity);

            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();

            msg.what = SDK_PAY_FLAG;

            msg.obj = result;

            handler.sendMessage(msg);

        }

    };


    public AliPayTool(Activity activiy, String orderInfo) {
        this.orderInfo = orderInfo;
        this.activity = activiy;
        // The no-argument Handler constructor binds to the constructing thread's Looper, so
        // results are handled on that thread.
        handler = new PayHandler(activiy);
    }


    @Override
    public void pay() {


        // 在子线程中调用支付

        Thread payThread = new Thread(payRunnable);

        // Each call starts a separate thread and a separate PayTask.
        payThread.start();

    }

    public static class PayHandler extends Handler {

        /**
         * The weak reference lets a pending result message arrive after the activity is gone. In
         * that case the message is dropped.
         */
        public WeakReference<Activity> activityRef;

        public PayHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);

        }

        @Override

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if(activityRef.get()==null)

                return;

            switch (msg.what) {

                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String payResult1 = payResult.getResult();
                    HealthLog.error("dev--", "pay--------  " + payResult1);

                    // A non-empty result that is not the text "null" is parsed as JSON. In that
                    // branch, nothing happens unless the response code is "10000".
                    if (StringUtils.isNotEmpty(payResult1)&&!StringUtils.isEqual("null",payResult1)){
                        Gson gson = new Gson();
                        PayResultBean bean = gson.fromJson(payResult1,PayResultBean.class);
                        String resultStatus = bean.getAlipay_trade_app_pay_response().getCode();

                        if (TextUtils.equals(resultStatus, "10000")) {

                            // When unreadCount is 0, the router opens PayResultActivity with
                            // request code 111. Otherwise, a plain intent opens
                            // ConsultPayResultActivity with the order id and lastUpdateTime.
                            if (AppConstants.unreadCount==0) {
                                ActivityRouter.getInstance()
                                        .addParam("orderid", AppConstants.token)
                                        .addParam("doctorId", AppConstants.deviceId)
                                        .addParam("type_key", AppConstants.version)
                                        .addParam("pay_code", "alipay")
                                        .addParam("pay_start",0)
                                        .navigate(activityRef.get(), PayResultActivity.class, 111, false);
                            }else {
                                Intent i = new Intent(activityRef.get(), ConsultPayResultActivity.class);
                                i.putExtra("pay_start",0);
                                i.putExtra("orderid", AppConstants.token);
                                i.putExtra(AppConstants.CONSULT_OVER_TIME_KEY, AppConstants.lastUpdateTime);
                                activityRef.get().startActivity(i);
                            }

                        }

                    } else if (TextUtils.equals(payResult.getResultStatus(), "6001")) {

                        // “6001”代表被取消，支付宝回调结果无返回值

                        UIToast.show(activityRef.get(),"用户取消");
                        // The cancel case is recorded under the "PaymentSuccessful" event name
                        // with is_success set to false and the cause "用户取消".
                        Map<String,Object> params = new HashMap<>();
                        params.put("pay_type","支付宝");
                        params.put("order_id",AppConstants.token);
                        params.put("business_id",AppConstants.channel);
                        params.put("business_type",AppConstants.authToken);
                        params.put("failure_cause","用户取消");
                        params.put("is_success",false);
                        UrlTracker.INSTANCE.trackEvent("PaymentSuccessful",params);
                    } else {
                        // This branch is reached when the result string is empty or "null" and the
                        // status is not "6001". It opens the same result screens as a "10000"
                        // response.
                        if (AppConstants.unreadCount==0) {
                            ActivityRouter.getInstance()
                                    .addParam("orderid", AppConstants.token)
                                    .addParam("doctorId", AppConstants.deviceId)
                                    .addParam("type_key", AppConstants.version)
                                    .addParam("pay_code", "alipay")
                                    .addParam("pay_start",0)
                                    .navigate(activityRef.get(), PayResultActivity.class, 111, false);
                        }else {
                            Intent i = new Intent(activityRef.get(), ConsultPayResultActivity.class);
                            i.putExtra("pay_start",0);
                            i.putExtra("orderid", AppConstants.token);
                            i.putExtra(AppConstants.CONSULT_OVER_TIME_KEY, AppConstants.lastUpdateTime);
                            activityRef.get().startActivity(i);
                        }

                    }

                    break;

                }

                default:

                    break;

            }

        }

    }
}
