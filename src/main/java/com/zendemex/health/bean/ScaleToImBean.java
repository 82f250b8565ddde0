package com.zendemex.health.bean;

import com.zendemex.im.entity.ChatCommentBean;

/**
 * 测评页的按钮 (SHARE_BTN_SHOW, SCALE_RESULT_HISTORY, GO_IM): whether to show it, the link it opens
 * and the user to talk to.
 */
public class ScaleToImBean {
    private boolean show;
    private String url;
    private ChatCommentBean.UserBean d;

    public boolean isShow() {
        return show;
    }

    public String getUrl() {
        return url;
    }

    public ChatCommentBean.UserBean getD() {
        return d;
    }
}
