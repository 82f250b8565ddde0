package com.zendemex.health.bean;

/** A coded choice, e.g. the relation to the emergency contact. */
public class CodeBean {
    public String code;
    public String name;
}
