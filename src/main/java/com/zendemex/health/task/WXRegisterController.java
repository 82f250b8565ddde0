/*
 * Starts a GetWeiXinInfoRequest and forwards its result to the OnWXBackListener held at callback
 * time: a MemberBean yields onWeChatBackSuccess then onComplete, and a null bean yields
 * onWeChatBackFailed then onComplete. Clearing the listener with release makes any pending result
 * be discarded.
 */
package com.zendemex.health.task;

import com.zendemex.base.bean.CoverBean;
import com.zendemex.base.bean.MemberBean;

public class WXRegisterController {

    private OnWXBackListener backListener;

    public void setOnWXBackListener(OnWXBackListener backListener) {
        this.backListener = backListener;
    }

    public void getWXInfo(String openid, String uid, String token) {
        GetWeiXinInfoRequest infoRequest = new GetWeiXinInfoRequest() {
            @Override
            public void onFinish(MemberBean bean) {
                // On a null bean onWeChatBackFailed and onComplete run.
                if (bean == null) {
                    if (null != backListener) {
                        backListener.onWeChatBackFailed();
                        backListener.onComplete();
                    }
                    return;
                }
                if (null == backListener) {
                    return;
                }
                // The mobile argument is always an empty string, and uid is reported as the
                // unionId.
                backListener.onWeChatBackSuccess("", bean.getSex(), token, openid, uid, bean.getAvatar(), bean.getNickName());
                backListener.onComplete();
            }
        };
        infoRequest.start(token, openid);
    }

    public void release() {
        if (null != backListener) {
            backListener = null;
        }
    }

    public interface OnWXBackListener {
        void onWeChatBackSuccess(String mobile, int sex, String token, String openId, String unionId, CoverBean avatarBean, String nickname);

        void onWeChatBackFailed();

        /**
         * Default no-op, so implementers of this listener may override only the success and
         * failure callbacks.
         */
        default void onComplete() {
        }
    }
}
