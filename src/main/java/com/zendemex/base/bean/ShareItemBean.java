package com.zendemex.base.bean;

/**
 * One share target of the share dialogs: its display name, icon (drawable1; drawable2 when
 * selected) and platform key (weixin, weixin_moment, qq, qq_moment, weibo).
 */
public class ShareItemBean {
    public String name;
    public int drawable1;
    public int drawable2;
    public String platform;
    public boolean select;

    public ShareItemBean(String name, int drawable, String platform) {
        this.name = name;
        this.drawable1 = drawable;
        this.drawable2 = drawable;
        this.platform = platform;
    }

    public String getName() {
        return name;
    }

    public int getDrawable1() {
        return drawable1;
    }

    public int getDrawable2() {
        return drawable2;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
