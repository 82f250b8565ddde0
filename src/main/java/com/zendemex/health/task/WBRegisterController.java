/*
 * Bridges a GetWeiBoInfoRequest to an OnWXBackListener: getWXInfo starts the request, and its
 * onFinish callback forwards the fetched MemberBean fields to whichever listener is set at that
 * moment. The listener is the only shared state, so set it before getWXInfo; after release, later
 * results are dropped without any callback.
 */
package com.zendemex.health.task;

import com.zendemex.base.bean.CoverBean;
import com.zendemex.base.bean.MemberBean;

public class WBRegisterController {

    private OnWXBackListener backListener;

    public void setOnWXBackListener(OnWXBackListener backListener) {
        this.backListener = backListener;
    }

    public void getWXInfo(String openid, String uid, String token) {
        GetWeiBoInfoRequest infoRequest = new GetWeiBoInfoRequest() {
            @Override
            public void onFinish(MemberBean bean) {
                // A null bean reports onWeChatBackFailed and then onComplete.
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
                // mobile is always an empty string here, and uid is passed in the unionId slot.
                backListener.onWeChatBackSuccess("", bean.getSex(), token, openid, uid, bean.getAvatar(), bean.getNickName());
                backListener.onComplete();
            }
        };
        // start takes token first and openid second, the reverse of this method's parameter order.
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

        void onComplete();
    }
}
