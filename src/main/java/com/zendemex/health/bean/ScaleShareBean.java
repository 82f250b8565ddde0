/*
 * Exposes a test's id, title, share picture and per-platform share entries through getters only;
 * no code in the class sets these fields.
 */
package com.zendemex.health.bean;

import com.zendemex.base.bean.ShareInfoBean;

import java.util.List;

/**
 * 测评分享信息 (GET_SHARE_INFO): the share picture and the platforms' share contents.
 */
public class ScaleShareBean {
    private String scaleId;
    private String title;
    private String sharePic;
    private List<ShareInfoBean> shareInfo;

    public String getScaleId() {
        return scaleId;
    }

    public String getTitle() {
        return title;
    }

    public String getSharePic() {
        return sharePic;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes reach this bean; it may be
     * null.
     */
    public List<ShareInfoBean> getShareInfo() {
        return shareInfo;
    }
}
