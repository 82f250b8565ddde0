/*
 * Drives Weibo sign-in for a LoginActivity. init registers the app with the Weibo SDK and builds
 * an SsoHandler, and loginByWeibo starts authorization. The activity must forward its
 * onActivityResult here so the handler can deliver the outcome. On success, a valid token's uid
 * and token go to WBRegisterController, whose success callback hands the result to the activity's
 * loginByWx; cancel and failure only show a toast. init must run before the other public methods,
 * since both use the handler it creates.
 */
package com.zendemex.health.utils;

import android.content.Intent;

import com.ixrorel.basic.view.UIToast;
import com.ixrorel.module.share.Constants;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.zendemex.base.bean.CoverBean;
import com.zendemex.health.task.WBRegisterController;
import com.zendemex.health.ui.login.LoginActivity;

public class WeiboLoginUtils {

    private static final String REDIRECTURL = "http://app.login.example/";
    /**
     * 申请的授权范围, 具体功能的使用说明可以参考API文档
     */
    private static final String SCOPE =
            "email,"
            + "direct_messages_read,"        //  私信
            + "direct_messages_write,"       //  写私信
            + "friendships_groups_read,"     //  关注人分组
            + "friendships_groups_write,"    //  修改好友分组
            + "statuses_to_me_read,"
            + "follow_app_official_microblog,"
            + "invitation_write";

    SsoHandler mSsoHandler;
    LoginActivity mActivity;

    public WeiboLoginUtils init(LoginActivity activity) {
        mActivity = activity;


        WbSdk.install(activity.getApplicationContext(), new AuthInfo(activity.getApplicationContext(),
                Constants.WE_BO_APP_KEY, REDIRECTURL, SCOPE));



        mSsoHandler = new SsoHandler(activity);

        return this;
    }

    public void loginByWeibo() {
        mSsoHandler.authorize(new SelfWbAuthListener());
    }

    /**
     * As an inner class it reads mActivity from the enclosing instance, so it relies on init
     * having set it.
     */
    class SelfWbAuthListener implements WbAuthListener {

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            mActivity.runOnUiThread(() -> {
                // A token that is not session-valid is dropped silently: no toast is shown and the
                // controller is never called.
                if (token.isSessionValid()) {
                    WBRegisterController controller = new WBRegisterController();
                    controller.setOnWXBackListener(new WBRegisterController.OnWXBackListener() {
                        @Override
                        public void onWeChatBackSuccess(String unionid, int httpError, String msg, String encryptTemp
                                , String minorProgramAppid, CoverBean data, String avatarUrl) {
                            mActivity.loginByWx(unionid, httpError, msg, encryptTemp, minorProgramAppid, data, avatarUrl);

                        }

                        @Override
                        public void onWeChatBackFailed() {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                    // The uid fills both of the first two parameters of getWXInfo, followed by the
                    // access token string.
                    controller.getWXInfo(token.getUid(), token.getUid(), token.getToken());
                }

            });
        }

        @Override
        public void cancel() {
            UIToast.show(mActivity, "取消登录");
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            UIToast.show(mActivity, "登录失败，请尝试其他登录方式");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
}
