/*
 * Runs an Alipay app payment with the SDK's PayTask on a new thread and hands the result map to a
 * Handler, which opens PayResultActivity or shows a cancel toast. The Handler keeps the activity
 * only weakly and drops results once it is gone. The handler is created in the constructor with
 * the no-argument Handler constructor, which binds it to the calling thread's Looper, so
 * ZfbPayTool must be built on a thread that has one, such as the main thread.
 */
package com.zendemex.health.ui.home.pay;

import f.u.c.z.g0.pay.PayAction;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ixrorel.basic.view.UIToast;
import com.google.gson.Gson;
import app.health.router.ActivityRouter;
import app.common.AppConstants;
import com.zendemex.base.util.Loger;
import app.health.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ZfbPayTool  implements PayAction {

    /**
     * Tag for the payment result message; handleMessage acts on no other code.
     */
    public static final int SDK_PAY_FLAG = 0x11111;
    private final Activity context;
    private final  String orderInfo;

    private MyHeadler mHandler;

    public ZfbPayTool(Activity  activity, String orderInfo) {
        this.orderInfo = orderInfo;
        this.context=activity;
        mHandler=new MyHeadler(this.context);
    }
    @Override
    public void pay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                // The true argument asks the SDK to show its loading indicator; the returned map
                // is passed on unparsed.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Sending through the handler moves result handling onto the handler's thread,
                // where UI calls are allowed.
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public static  class MyHeadler extends Handler {
        /**
         * Weak so a pending result does not keep a finished activity alive.
         */
        WeakReference<Activity>  weakReference;
        public MyHeadler(Activity  activity){
            weakReference=new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get()==null){
                return;
            }
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    Loger.e("somao--","pay--------  "+resultInfo);

                    // A non-empty result other than the literal "null" is parsed as JSON, and only
                    // code "10000" opens the result page; any other code does nothing. An empty
                    // result falls back to resultStatus.
                    if (StringUtils.isNotEmpty(resultInfo)&&!StringUtils.equals("null",resultInfo)) {
                        //解析json
                        Gson gson=new Gson();
                        PayResultBean bean = gson.fromJson(resultInfo, PayResultBean.class);
                        // The JSON must contain alipay_trade_app_pay_response, since its code is
                        // read without a null check.
                        PayResultBean.AlipayTradeAppPayResponseBean alipay_trade_app_pay_response = bean.getAlipay_trade_app_pay_response();
                        String code = alipay_trade_app_pay_response.getCode();
                        if (TextUtils.equals(code, "10000")) {
                            // The extras come from AppConstants token, deviceId and version, not
                            // from the payment result; pay_start is 0 and the request code is 111.
                            ActivityRouter.getInstance()
                                    .put("orderid", AppConstants.token)
                                    .put("doctorId",AppConstants.deviceId)
                                    .put("type_key",AppConstants.version)
                                    .put("pay_start",0)
                                    .navigate(weakReference.get(), PayResultActivity.class,111,false);
                        }
                    } else {
                        String resultStatus = payResult.getResultStatus();
                        // “6001”表示用户取消，其余情况进入支付结果页
                        if (TextUtils.equals(resultStatus, "6001")) {
                            UIToast.show(weakReference.get(), "用户取消");
                        } else {
                            ActivityRouter.getInstance()
                                    .put("orderid",AppConstants.token)
                                    .put("doctorId",AppConstants.deviceId)
                                    .put("type_key",AppConstants.version)
                                    .put("pay_start",0)
                                    .navigate(weakReference.get(), PayResultActivity.class,111,false);
                        }
                    }
                    break;
                }
            }
        }
    }
}
