package com.zendemex.health.bean;

/**
 * One review: who wrote it (user: avatar and nickname), the text, the score given and when it was written.
 */
public class ConsultantEvaluateBean {
    public User user;
    public String content;
    public float score;
    public long createTime;

    public static class User {
        public String avatar;
        public String nickName;
    }
}
