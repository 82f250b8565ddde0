package com.zendemex.health.bean;

import java.util.List;

/**
 * 咨询保障: the banner image on a consultant's page and the notice its dialog shows.
 */
public class ConsultProtectBean {
    public String img;
    public String title;
    public String content;
    public List<ConsultProtectItem> list;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
