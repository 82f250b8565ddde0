/*
 * Holds header data sent with a page of content: a load type, container id, top title, hot key and
 * share entries, all reached through plain accessors.
 */
package com.zendemex.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes the shareInfo list, so the list implementation and
 * each ShareInfoBean must be serializable as well.
 */
public class CommonHeadInfo implements Serializable {

    public int loadType;
    public String containerId;
    public String titleTop;
    public String hotKey;
    public List<ShareInfoBean> shareInfo;


    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public String getTitleTop() {
        return titleTop;
    }

    public void setTitleTop(String titleTop) {
        this.titleTop = titleTop;
    }

    public String getHotKey() {
        return hotKey;
    }

    public void setHotKey(String hotKey) {
        this.hotKey = hotKey;
    }

    public List<ShareInfoBean> getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(List<ShareInfoBean> shareInfo) {
        this.shareInfo = shareInfo;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }
}
