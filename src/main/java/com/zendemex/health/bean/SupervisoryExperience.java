/*
 * Holds one profile entry as text fields: orientation, name, start and end, finished and planned
 * hours, and status; only orientation has a getter.
 */
package com.zendemex.health.bean;

/** One entry of a consultant's profile (ConsultantHomeBean). */
public class SupervisoryExperience {
    public String orientation;
    public String name;
    public String startTime;
    public String endTime;
    public String finishHours;
    public String planHours;
    public String status;

    public String getOrientation() {
        return orientation;
    }
}
