/*
 * Stand-in for the Aliyun player UI module's AnthologyBean (alivcplayerexpand, not served): one
 * episode of a video series, by title and content id.
 */
package com.aliyun.player.alivcplayerexpand.bean;

public class AnthologyBean {
    private String title;
    private String contentId;

    public AnthologyBean(String title, String contentId) {
        this.title = title;
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public String getContentId() {
        return contentId;
    }
}
