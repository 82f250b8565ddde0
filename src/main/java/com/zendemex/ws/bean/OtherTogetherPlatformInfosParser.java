package com.zendemex.ws.bean;

/**
 * Another platform a consultant works with, as the resume sends and lists it: its name, the start
 * and end (milliseconds as text; 9999999999999 for "until now") and whether it still goes on.
 */
public class OtherTogetherPlatformInfosParser {
    public String name;
    public String startTime;
    public String endTime;
    public String status;

    public OtherTogetherPlatformInfosParser(String name, String startTime, String endTime, String status) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
    }
}
