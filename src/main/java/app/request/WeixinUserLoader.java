/*
 * Fetches a WeChat user's profile on a ThreadOffice worker through fetchBody. The result is
 * delivered as a MemberBean to onUserLoaded through a Handler bound to the creating thread's
 * Looper. member carries the result between the threads and is null after any failure.
 */
package app.request;

import android.os.Handler;
import android.os.Message;

import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.utils.ThreadOffice;
import com.zendemex.base.bean.CoverBean;
import com.zendemex.base.bean.MemberBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class WeixinUserLoader extends BaseThirdRequest {

    public WeixinUserLoader() {
    }

    public void requestUser(String accesstoken, String openid) {
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("access_token", accesstoken));
        params.add(new NameValuePair("openid", openid));

        ThreadOffice.getDefault().submit(new Runnable() {
            @Override
            public void run() {

                loadUserInfo(params);
            }
        });
    }

    private void loadUserInfo(List<NameValuePair> params) {

        try {
            String mydata = fetchBody("https://api.weixin.qq.com/sns/userinfo", params);
            JSONObject jsonObject = new JSONObject(mydata);
            member = new MemberBean();
            //头像
            CoverBean coverBean = new CoverBean(jsonObject.optString("headimgurl"));
            member.setAvatar(coverBean);
            //昵称
            member.setNickName(jsonObject.optString("nickname"));
            //性别
            member.setSex(jsonObject.optInt("sex"));
        } catch (Exception e) {
            e.printStackTrace();
            member = null;
        }
        // Always sent, also after an empty body makes new JSONObject("") throw; member is then
        // null so the callback can tell the load failed.
        handler.sendEmptyMessage(0);
    }

    /**
     * The handler is created in the field initialiser, so it takes the Looper of the constructing
     * thread. Returning false lets Handler's own empty handleMessage run afterwards.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onUserLoaded(member);
            return false;
        }
    });

    public MemberBean member;

    public abstract void onUserLoaded(MemberBean memberBean);

}
