package com.zendemex.health.bean;

/** One entry of a consultant's profile (ConsultantHomeBean). */
public class TrainingExperience {
    public String albumName;
    public String organizationName;
    public String startTime;
    public String endTime;
    public String status;
}
