/*
 * Sends a WeChat Pay request through the WeChat OpenSDK. The constructor creates and registers the
 * API with the app id, setPayParams fills the PayReq, and pay() sends it. So setPayParams must be
 * called before pay().
 */
package f.u.c.z.g0.pay;

import android.content.Context;

import com.ixrorel.basic.log.Log;
import com.ixrorel.module.share.Constants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayTool implements PayAction {

    public final IWXAPI api;
    public final PayReq request;

    public WxPayTool(Context context) {
        this.api = WXAPIFactory.createWXAPI(context, Constants.WE_CHAT_APP_ID, false);
        api.registerApp(Constants.WE_CHAT_APP_ID);
        this.request = new PayReq();
    }

    /**
     * Returns this, so it can be chained straight into pay().
     */
    public WxPayTool setPayParams(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp,String sign) {
        this.request.appId = appId;
        this.request.partnerId = partnerId;
        this.request.prepayId = prepayId;
        this.request.nonceStr = nonceStr;
        this.request.timeStamp = timeStamp;
        this.request.packageValue = "Sign=WXPay";
        this.request.sign = sign;
        return this;
    }

    @Override
    public void pay() {
        // The checkArgs result is only logged, and sendReq is called whether or not it passes.
        boolean valid = request.checkArgs();
        boolean sendReq = api.sendReq(request);
        Log.d("WxPayTool",sendReq+"---"+valid);
    }


}
