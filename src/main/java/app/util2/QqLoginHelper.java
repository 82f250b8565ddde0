package app.util2;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.view.UIToast;
import com.ixrorel.module.share.Constants;
import com.zendemex.base.bean.CoverBean;
import com.zendemex.health.ui.login.HealthLoginActivity;
import com.zendemex.health.ui.login.WxQQLoginActivity;
import com.zendemex.health.ui.me.SettingActivity;

import app.health.util.HealthLog;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginHelper {

    public Tencent tencent;
    public String accessToken, expiresIn, openId;
    public QqLoginListener listener;
    public Activity activity;

    public QqLoginHelper init(Activity activity) {
        this.activity = activity;
        tencent = Tencent.createInstance(Constants.QQ_APP_ID, activity.getApplicationContext());
        listener = new QqLoginListener();
        return this;
    }

    public void login() {
        tencent.login(activity, "", listener);
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    public class QqLoginListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            HealthLog.error("devlog--", "  qq token 信息已收到");
            openId = ((JSONObject) o).optString("openid");

            try {
                accessToken = ((JSONObject) o).getString("access_token");
                expiresIn = ((JSONObject) o).getString("expires_in");
                QQToken qqToken = tencent.getQQToken();
                tencent.setOpenId(openId);
                tencent.setAccessToken(accessToken, expiresIn);

                UserInfo userInfo = new UserInfo(activity.getApplicationContext(), qqToken);
                userInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        HealthLog.error("devlog--", "" + o.toString());
                        String userName, userPhotoUrl, gender;
                        int sex = 0;
                        JSONObject object = (JSONObject) o;
                        userName = object.optString("nickname");

                        gender = object.optString("gender");
                        userPhotoUrl = object.optString("figureurl_qq_2");
                        CoverBean cover = new CoverBean(userPhotoUrl);
                        // 先比较哈希值再比较文本，得到性别分支
                        int genderCase = -1;
                        int genderHash = gender.hashCode();
                        if (genderHash == 30007 && gender.equals("")) {
                            genderCase = 0;
                        } else if (genderHash == 22899 && gender.equals("")) {
                            genderCase = 1;
                        }
                        switch (genderCase) {
                            case 0:
                                sex = 1;
                                break;
                            case 1:
                                sex = 0;
                                break;
                        }

                        if (activity instanceof HealthLoginActivity) {
                            ((HealthLoginActivity) activity).mViewModel.loginByThird("", sex, accessToken, openId, "", cover, userName, ValueCodes.TWO);
                        } else if (activity instanceof SettingActivity) {
                            ((SettingActivity) activity).thirdPartyLogin("", sex, accessToken, openId, "", cover, userName, ValueCodes.TWO);
                        } else if (activity instanceof WxQQLoginActivity) {
                            ((WxQQLoginActivity) activity).mViewModel.loginByThird("", sex, accessToken, openId, "", cover, userName, ValueCodes.TWO);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onWarning(int i) {
                    }

                    @Override
                    public void onError(UiError e) {
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
            if (activity instanceof WxQQLoginActivity) activity.finish();
            UIToast.show(activity, "登录失败，请使用其他登录方式");
            Log.e("devlog--", " qqError"
                    + "onError:", "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);

        }

        @Override
        public void onCancel() {
            UIToast.show(activity, "");
            if (activity instanceof WxQQLoginActivity) activity.finish();
        }

        @Override
        public void onWarning(int i) {

        }
    }

}
