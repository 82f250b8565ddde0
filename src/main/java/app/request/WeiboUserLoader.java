/*
 * Loads a Weibo user's profile into a MemberBean off the calling thread and reports it back
 * through a Handler. requestUser builds the query and submits loadUserInfo to ThreadOffice.
 * loadUserInfo fetches the profile with fetchBody, fills the shared member field, then posts a
 * message so that onUserLoaded runs on the Looper thread that created the loader.
 */
package app.request;

import android.os.Handler;
import android.os.Message;

import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.utils.ThreadOffice;
import com.ixrorel.module.share.Constants;
import com.zendemex.base.bean.CoverBean;
import com.zendemex.base.bean.MemberBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.health.util.HealthLog;
import app.health.util.StringUtils;

public abstract class WeiboUserLoader extends BaseThirdRequest {

    public WeiboUserLoader() {
    }

    /**
     * The list is final so the anonymous Runnable can capture it. It is built on the calling
     * thread and only read afterwards.
     */
    public void requestUser(String accesstoken, String uid) {
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("appKey", Constants.WE_BO_APP_KEY));
        params.add(new NameValuePair("access_token", accesstoken));
        params.add(new NameValuePair("uid", uid));

        ThreadOffice.getDefault().submit(new Runnable() {
            @Override
            public void run() {

                loadUserInfo(params);
            }
        });
    }

    private void loadUserInfo(List<NameValuePair> params) {

        try {
            String mydata = fetchBody("https://api.weibo.com/2/users/show.json", params);
            HealthLog.error("somao--","   微博 数据 "+ mydata);
            // fetchBody returns an empty string on failure. That makes this constructor throw,
            // which lands in the catch block and leaves member null.
            JSONObject jsonObject = new JSONObject(mydata);
            member = new MemberBean();
            //头像
            CoverBean coverBean = new CoverBean(jsonObject.optString("avatar_large"));
            member.setAvatar(coverBean);
            //昵称
            member.setNickName(jsonObject.optString("screen_name"));
            //性别
            if (StringUtils.isEqual("m",jsonObject.optString("gender"))){
                member.setSex(1);
            }else {
                member.setSex(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            member = null;
        }
        // Sent even after a failure; member is then null so the callback can tell the load failed.
        handler.sendEmptyMessage(0);
    }

    /**
     * Handler(Callback) binds to the Looper of the constructing thread. The loader must therefore
     * be created on a thread that has one, such as the main thread, or construction throws.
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
