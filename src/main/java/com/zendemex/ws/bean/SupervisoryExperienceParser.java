package com.zendemex.ws.bean;

/**
 * One supervision entry of the resume: orientation, supervisor name, status ("0" in progress, "1"
 * finished), start and end (milliseconds as text), planned and finished hours and the supervisor's mobile.
 */
public class SupervisoryExperienceParser {
    public String orientation;
    public String name;
    public String status;
    public String startTime;
    public String endTime;
    public String planHours;
    public String finishHours;
    public String mobile;

    public SupervisoryExperienceParser(String orientation, String name, String status, String startTime,
                                       String endTime, String planHours, String finishHours, String mobile) {
        this.orientation = orientation;
        this.name = name;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.planHours = planHours;
        this.finishHours = finishHours;
        this.mobile = mobile;
    }
}
