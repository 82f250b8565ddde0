package com.zendemex.health.bean;

/** One entry of a consultant's profile (ConsultantHomeBean). */
public class Educations {
    public String schoolName;
    public String majorName;
    public String degree;
    public String startTime;
    public String endTime;
}
