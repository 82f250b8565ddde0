/*
 * Receives WeChat SDK results in this activity, turns a login answer into an event on the default
 * EventBus, and then closes. Any other request or response only closes it.
 */
package com.zendemex.health.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixrorel.module.share.Constants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendemex.health.bean.WXEntryEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback screen: hands an authorization's answer to the sign-in screens as a
 * WXEntryEvent (100 with the code when granted, 101 when the user cancelled, 102 when refused)
 * and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(getApplicationContext(), Constants.WE_CHAT_APP_ID);
        // If the SDK does not handle the intent, no callback will come to finish the screen, so it
        // closes here.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response kinds post nothing but still close the screen.
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Only the granted case carries the code; the other two cases send null.
                EventBus.getDefault().post(new WXEntryEvent(((SendAuth.Resp) resp).code, WXEntryEvent.TYPE_AUTH));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                EventBus.getDefault().post(new WXEntryEvent(null, 101));
            } else {
                EventBus.getDefault().post(new WXEntryEvent(null, 102));
            }
        }
        finish();
    }
}
