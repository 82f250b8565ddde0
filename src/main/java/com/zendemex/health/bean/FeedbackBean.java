/*
 * Carries the three parts of a feedback entry, each set once by the constructor and kept in public
 * fields.
 */
package com.zendemex.health.bean;

/**
 * 反馈内容，作为 JSON 放在反馈请求的 content 中：文字、图片地址与联系方式（缺省为 "null"）
 */
public class FeedbackBean {

    public String content;
    public String image;
    public String contact;

    public FeedbackBean(String content, String image, String contact) {
        this.content = content;
        this.image = image;
        this.contact = contact;
    }
}
