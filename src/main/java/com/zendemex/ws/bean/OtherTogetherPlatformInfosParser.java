package com.zendemex.ws.bean;

/**
 * Another platform a consultant works with, as the resume sends and lists it: its name, the start
 * and end (milliseconds as text; 9999999999999 for "until now") and whether it still goes on (isContinue "1").
 */
public class OtherTogetherPlatformInfosParser {
    public String name;
    public String startTime;
    public String endTime;
    public String isContinue;

    public OtherTogetherPlatformInfosParser(String name, String startTime, String endTime, String isContinue) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isContinue = isContinue;
    }
}
