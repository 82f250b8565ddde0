/*
 * Looks up a Weibo user's profile on a background thread and hands it to onFinish as a MemberBean
 * on the thread that built the request. start packages the app key, token and uid and submits
 * getRequest to ThreadOffice; getRequest fills the bean field and posts a message; the handler
 * reads that field back. Subclasses implement onFinish and must accept null.
 */
package com.zendemex.health.task;

import android.os.Handler;
import android.os.Message;

import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.utils.ThreadOffice;
import com.ixrorel.module.share.Constants;
import com.zendemex.base.bean.CoverBean;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.util.Loger;
import app.health.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class GetWeiBoInfoRequest extends BaseThirdRequest {

    public void start(String accessToken, String uid) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("appKey", Constants.WE_BO_APP_KEY));
        params.add(new NameValuePair("access_token", accessToken));
        params.add(new NameValuePair("uid", uid));
        ThreadOffice.getDefault().submit(new Runnable() {
            @Override
            public void run() {
                getRequest(params);
            }
        });
    }

    /**
     * Written on the worker thread and read by the handler; requests that overlap in time share
     * this one field.
     */
    private MemberBean bean;

    private void getRequest(List<NameValuePair> params) {
        try {
            String data = getResponse("https://api.weibo.com/2/users/show.json", params);
            Loger.e("somao--", "   微博 数据 " + data);
            // Any failure from here to the end skips the rest of the fill-in; onFinish then runs
            // with null.
            JSONObject jsonObject = new JSONObject(data);
            bean = new MemberBean();
            CoverBean cover = new CoverBean(jsonObject.optString("avatar_large"));
            bean.setAvatar(cover);
            bean.setNickName(jsonObject.optString("screen_name"));
            // Exactly "m" maps to sex 1; any other value, including a missing gender for which
            // optString returns "", maps to 0.
            if (StringUtils.equals("m",jsonObject.optString("gender"))) {
                bean.setSex(1);
            } else {
                bean.setSex(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        // The posted message carries no data; the handler reads the result from the shared bean
        // field instead.
        handler.sendEmptyMessage(0);
    }

    /**
     * Created with the object and bound to the constructing thread's Looper, so the request must
     * be built on a thread that has one, and onFinish runs there.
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
