package com.zendemex.ws.bean;

/**
 * A psychiatrist the consultant works with, as the resume lists it.
 */
public class TogetherPsychiatristsParser {
    public String name;
    public String mobile;
    public String company;

    public TogetherPsychiatristsParser(String name, String mobile, String company) {
        this.name = name;
        this.mobile = mobile;
        this.company = company;
    }
}
