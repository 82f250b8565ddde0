package com.zendemex.ws.bean;

/**
 * One education entry of the resume: school, major, degree (code when sent: "1" undergraduate to
 * "4" postdoctor, "0" other; its name when listed) and the start and end (milliseconds as text).
 */
public class EducationsParser {
    public String schoolName;
    public String majorName;
    public String degree;
    public String startTime;
    public String endTime;

    public EducationsParser(String schoolName, String majorName, String degree, String startTime, String endTime) {
        this.schoolName = schoolName;
        this.majorName = majorName;
        this.degree = degree;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
