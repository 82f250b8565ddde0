package com.zendemex.health.bean;

/** One entry of a consultant's profile (ConsultantHomeBean). */
public class Certificates {
    public String name;
}
