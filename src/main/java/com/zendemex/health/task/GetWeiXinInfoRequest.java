/*
 * Fetches a WeChat user's profile for an access token and openid on a background thread, maps
 * avatar, nickname and sex into a MemberBean, and hands it to onFinish on the thread that built
 * the request. start submits getRequest to ThreadOffice; getRequest stores its result in the bean
 * field and posts a message whose handler reads it back.
 */
package com.zendemex.health.task;

import android.os.Handler;
import android.os.Message;

import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.utils.ThreadOffice;
import com.zendemex.base.bean.CoverBean;
import com.zendemex.base.bean.MemberBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class GetWeiXinInfoRequest extends BaseThirdRequest {

    public void start(String accessToken, String uid) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("access_token", accessToken));
        params.add(new NameValuePair("openid", uid));
        ThreadOffice.getDefault().submit(new Runnable() {
            @Override
            public void run() {
                getRequest(params);
            }
        });
    }

    /**
     * Shared between the worker thread that writes it and the handler that reads it.
     */
    private MemberBean bean;

    private void getRequest(List<NameValuePair> params) {
        try {
            String data = getResponse("https://api.weixin.qq.com/sns/userinfo", params);
            // A failure still reaches onFinish, with null.
            JSONObject jsonObject = new JSONObject(data);

            bean = new MemberBean();
            CoverBean cover = new CoverBean(jsonObject.optString("headimgurl"));
            bean.setAvatar(cover);
            bean.setNickName(jsonObject.optString("nickname"));
            // optInt yields 0 when sex is missing or not numeric; any other server value passes
            // through unchanged.
            bean.setSex(jsonObject.optInt("sex"));
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        handler.sendEmptyMessage(0);
    }

    /**
     * Bound at construction to the current thread's Looper, so onFinish runs on that thread, which
     * must have one.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            onFinish(bean);
            return false;
        }
    });

    public abstract void onFinish(MemberBean bean);

}
