/*
 * Exchanges an authorization code for an access token: start runs the HTTP call and JSON parse on
 * a ThreadOffice worker, then posts to a Handler so onFinish runs on the thread that created this
 * object, which needs a Looper. The bean and isSuccess fields carry the result between the two
 * threads.
 */
package com.zendemex.health.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.utils.ThreadOffice;
import com.ixrorel.module.share.Constants;
import com.zendemex.health.bean.WXAccessTokenBean;

public abstract class WXTokenRequest extends BaseThirdRequest {

    private WXAccessTokenBean bean;
    /**
     * Set to true only when parsing gives a bean with a non-empty access token; a null response, a
     * parse error or an empty token leaves it as it was.
     */
    private boolean isSuccess;

    public String getRequestUrl(String code) {
        return String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", Constants.WE_CHAT_APP_ID, Constants.WE_CHAT_SECRET, code);
    }

    public void start(String code) {
        ThreadOffice.getDefault().submit(new Runnable() {
            @Override
            public void run() {
                String response = startRequest(code);
                try {
                    bean = GsonUtil.createGson().fromJson(response, WXAccessTokenBean.class);
                    if (null != bean) {
                        if (!TextUtils.isEmpty(bean.getAccess_token())) {
                            isSuccess = true;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Sent whether or not parsing succeeded, so onFinish runs for failures too, with
                // isSuccess and bean as they stand.
                handler.sendEmptyMessage(0);
            }
        });
    }

    private String startRequest(String code) {
        String response = null;
        try {
            response = getResponse(getRequestUrl(code), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    public abstract void onFinish(boolean isSuccess, WXAccessTokenBean bean);

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onFinish(isSuccess, bean);
            return true;
        }
    });
}
