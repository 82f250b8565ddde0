package com.zendemex.health.bean;

/**
 * 一条评价：评价人、内容、评分与时间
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
