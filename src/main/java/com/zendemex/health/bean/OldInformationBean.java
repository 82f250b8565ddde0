package com.zendemex.health.bean;

/** The form the user filled for an earlier consultation (/zendemex/consultOrder/getOldImproveInformation). */
public class OldInformationBean {
    public String name;
    public String age;
    public String sex;
    public String emergencyContactPerson;
    public String emergencyContactPersonRelation;
    public String emergencyContactPersonPhone;
}
