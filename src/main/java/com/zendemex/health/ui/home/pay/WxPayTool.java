/*
 * Builds and sends a WeChat Pay request through the WeChat open SDK. The constructor registers the
 * app id, addPrarm fills the PayReq, and pay() sends it, so addPrarm must be called first.
 */
package com.zendemex.health.ui.home.pay;

import f.u.c.z.g0.pay.PayAction;

import android.content.Context;

import com.ixrorel.basic.log.Log;
import com.ixrorel.module.share.Constants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayTool implements PayAction {
    private final IWXAPI api;
    private final PayReq req;

    public WxPayTool(Context context) {
        this.api = WXAPIFactory.createWXAPI(context, Constants.WE_CHAT_APP_ID, false);
        api.registerApp(Constants.WE_CHAT_APP_ID);
        req = new PayReq();
    }
    public WxPayTool addPrarm(String appid,String partnerid,String prepayid,String noncestr,String timestamp,String sign){
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        // The package value is fixed here, so callers pass only the other six fields.
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        return this;
    }
    @Override
    public void pay() {
        // The checkArgs result is only logged; sendReq runs either way.
        boolean args=req.checkArgs();
        boolean pay=api.sendReq(req);
        Log.d("WxPayTool",pay+"---"+args);
    }
}
